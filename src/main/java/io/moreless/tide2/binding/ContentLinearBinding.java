/*
 * Declares an abstract binding for a linear content layout that exposes only contentLayout as a
 * public field and forwards the component, root and local field count to ViewDataBinding.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;

public abstract class ContentLinearBinding extends ViewDataBinding {
  public final LinearLayout contentLayout;

  /**
   * Of the six view parameters, only contentLayout is kept as a field.
   */
  protected ContentLinearBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout frame, LinearLayout contentLayout, WindowInsetsSpace header,
      RecyclerView messageRecyclerView, TextView numberView, WindowInsetsSpace footer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
  }
}
