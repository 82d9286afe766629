/*
 * Abstract data binding for the action sheet dialog layout. It exposes the title TextView and the
 * RecyclerView, and keeps the label that a concrete subclass stores through setLabel. bind
 * attaches to a root that is already inflated.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
public abstract class DialogActionSheetBinding2 extends ViewDataBinding {
    public final TextView title;
    public final RecyclerView recyclerView;
    protected CharSequence mLabel;

    protected DialogActionSheetBinding2(Object _bindingComponent, View _root, int _localFieldCount,
        TextView title, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.recyclerView = recyclerView;
    }

    /**
     * Implemented by the concrete binding, which stores the value in mLabel for getLabel to read
     * back.
     */
    public abstract void setLabel(CharSequence label);

    public static DialogActionSheetBinding2 bind(View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogActionSheetBinding2 bind(View root, Object component) {
        // The cast assumes the binding found for this root and layout resource is a
        // DialogActionSheetBinding2.
        return (DialogActionSheetBinding2)bind(component, root, R.layout.fragment_dialog_action_sheet);
    }

    public CharSequence getLabel() {
        return mLabel;
    }
}
