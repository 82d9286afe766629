/*
 * Abstract data-binding base for a toolbar layout with a search field, a title, an action button
 * and an icon.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.FixedTextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;

public abstract class ActionBarBinding extends ViewDataBinding {
  /**
   * Takes each toolbar view but stores none of them; only the component, root and local field
   * count reach ViewDataBinding.
   */
  protected ActionBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FixedTextInputEditText searchEdit, TextInputLayout searchLayout, TextView titleView,
      WindowInsetsSpace statusBarSpace, TideButton actionButton, ImageView iconView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
