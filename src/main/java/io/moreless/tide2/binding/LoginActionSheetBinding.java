/*
 * Abstract data binding for one login row of an action sheet. It holds the row's avatar image,
 * last-login marker and title views, plus the ActionSheetFragment.Action bound to them. A row is
 * created by inflate, which inflates the layout and returns the binding built for it.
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
import io.moreless.tide2.dialog.actionsheet.ActionSheetFragment;
import io.moreless.tide2.user.view.LastLoginTextView;

public abstract class LoginActionSheetBinding extends ViewDataBinding {
    public final ImageView avatar;
    public final LastLoginTextView lastLogin;
    public final TextView title;
    /**
     * Null until a subclass stores a value; getViewModel returns the value stored last.
     */
    protected ActionSheetFragment.Action mViewModel;

    protected LoginActionSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView avatar, LastLoginTextView lastLogin, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.lastLogin = lastLogin;
        this.title = title;
    }

    /**
     * Delegates to the four-argument inflate with the default binding component from
     * DataBindingUtil.
     */
    public static LoginActionSheetBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LoginActionSheetBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // The cast assumes the binding produced for this layout resource is a
        // LoginActionSheetBinding.
        return (LoginActionSheetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_login_action_sheet, root, attachToRoot, component);
    }

    public ActionSheetFragment.Action getViewModel() {
        return mViewModel;
    }
}
