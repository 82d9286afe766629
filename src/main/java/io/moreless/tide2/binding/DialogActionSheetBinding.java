/*
 * Abstract data binding for the action-sheet dialog. It exposes the title text view and the
 * recycler view for the items, holds the title text, and binds an already inflated view rather
 * than inflating one. setText is left to the concrete binding.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
public abstract class DialogActionSheetBinding extends ViewDataBinding {
  public final TextView titleView;

  public final RecyclerView recyclerView;

  protected CharSequence text;

  protected DialogActionSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.recyclerView = recyclerView;
  }

  public abstract void setText(CharSequence text);

  public static DialogActionSheetBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogActionSheetBinding bind(View view, Object component) {
    // Casts the library's result to this type, so the view must come from the dialog action sheet
    // layout.
    return (DialogActionSheetBinding) ViewDataBinding.bind(component, view, R.layout.v3_fragment_dialog_action_sheet);
  }

    public CharSequence getText() {
        return text;
    }
}
