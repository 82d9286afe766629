/*
 * Abstract binding for the item_action_sheet layout. It exposes the row's icon and label views and
 * holds the SheetAction that a concrete binding such as SceneActionBinding stores and draws into
 * them. Instances come from inflate, which casts whatever binding the layout produces to this
 * type.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.announcement.dialog.ActionSheetFragment;

public abstract class ActionSheetItemBinding2 extends ViewDataBinding {

    protected ActionSheetFragment.SheetAction mActionItem;
    public final ImageView icon;
    public final TextView label;

    protected ActionSheetItemBinding2(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.label = label;
    }

    /**
     * Delegates to the overload below, passing DataBindingUtil's default binding component.
     */
    public static ActionSheetItemBinding2 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    public static ActionSheetItemBinding2 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // If the layout's binding is not an ActionSheetItemBinding2 subclass, this cast throws
        // ClassCastException.
        return (ActionSheetItemBinding2) ViewDataBinding.inflateInternal(inflater, R.layout.item_action_sheet, root, attachToRoot, bindingComponent);
    }

    /**
     * Returns the item last stored by a subclass, or null before one is set.
     */
    public ActionSheetFragment.SheetAction getActionItem() {
        return mActionItem;
    }
}
