/*
 * Abstract data binding for one action-sheet row. It holds the row's icon and label views and the
 * ActionSheetItem they show. It inflates the row layout through the data binding library and casts
 * the result to this type.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide3.scene.sheet.ActionSheetFragment.ActionSheetItem;

public abstract class ActionSheetItemBinding extends ViewDataBinding {
  public final ImageView iconView;

  public final TextView labelView;

  /**
   * Null until a concrete binding stores an item; getAction returns the field as stored.
   */
  protected ActionSheetItem action;

  protected ActionSheetItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconView, TextView labelView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.labelView = labelView;
  }

  /**
   * Uses the library's default binding component, so callers need not supply one.
   */
  public static ActionSheetItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionSheetItemBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (ActionSheetItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.v3_item_action_sheet, root, attachToRoot, component);
  }

    public ActionSheetItem getAction() {
        return action;
    }
}
