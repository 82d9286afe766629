/*
 * Abstract binding base that holds an Album view model and a navigation-visibility flag, and
 * exposes the root, button and icon views. Subclasses are expected to set the two protected
 * variables, and the getters read them back.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.content.Album;

public abstract class ScreenBindingBase extends ViewDataBinding {
  protected Album mViewModel;

  protected boolean mNavigationVisible;

  public final ConstraintLayout root;

  public final TideButton button;

  public final ImageView icon;

  protected ScreenBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, TideButton button, FrameLayout container, ImageView icon,
      LinearLayout emptyLayout, WindowInsetsSpace emptySpacer, RecyclerView list, TextView subtitle,
      TextView title, ImageView uploadIcon, WindowInsetsSpace uploadInsetsSpace) {
    // Of the views passed in, only three are kept as fields; the rest go no further than this
    // constructor.
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.button = button;
    this.icon = uploadIcon;
  }

    /**
     * Returns null, and getNavigationVisible returns false, until a subclass writes the fields.
     */
    public Album getViewModel() {
        return mViewModel;
    }

    public boolean getNavigationVisible() {
        return mNavigationVisible;
    }
}
