/*
 * Abstract binding for an item row with an icon and a label. It holds an
 * ActionSheetFragment.SheetAction model and a pendingUpdate flag as protected fields; the getters
 * return whatever a subclass last stored, which is null and false until then.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ProfileItemBinding extends ViewDataBinding {
    // views
    public final ImageView icon;
    public final TextView label;
    // variables
    protected io.moreless.tide2.announcement.dialog.ActionSheetFragment.SheetAction mModel;
    protected boolean mPendingUpdate;

    protected ProfileItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView Icon
        , TextView Label
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = Icon;
        this.label = Label;
    }

    public io.moreless.tide2.announcement.dialog.ActionSheetFragment.SheetAction getModel() {
        return mModel;
    }

    public boolean getPendingUpdate() {
        return mPendingUpdate;
    }
}
