/*
 * Abstract data binding that exposes a title text view and holds a CharSequence text variable
 * returned by getText; concrete bindings supply the views and set the text.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TitleTextBinding extends ViewDataBinding {
  public final TextView titleView;

  protected CharSequence text;

  protected TitleTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView detailView, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
  }

    public CharSequence getText() {
        return text;
    }
}
