/*
 * Base for a layout binding that exposes the footer text view and keeps a footer visibility flag
 * for a subclass to act on; of the views passed to the constructor, only footerText is stored.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;

import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;

public abstract class AboutBaseBinding extends ViewDataBinding {

  public final TextView footerText;

  /**
   * Defaults to false until a subclass setter writes it; getFooterVisible returns it unchanged.
   */
  protected boolean footerVisible;

  protected AboutBaseBinding(Object bindingComponent, View root, int localFieldCount,
      FlexboxLayout aboutBottomActions, ConstraintLayout bottomItems, TextView memberFaq,
      WindowInsetsSpace navigationBottomSpace, TextView footerText) {
    super(bindingComponent, root, localFieldCount);
    this.footerText = footerText;
  }

    public boolean getFooterVisible() {
        return footerVisible;
    }
}
