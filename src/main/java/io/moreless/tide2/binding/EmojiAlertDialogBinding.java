/*
 * Abstract binding for the dialog_emoji_alert layout that holds the confirm button, title and
 * message views plus four variables: icon resource, title, message and button text. Subclasses
 * implement the setters. bind attaches to a view that is already inflated, using DataBindingUtil's
 * default component, instead of inflating a new one. The getters return the stored variable
 * values.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
public abstract class EmojiAlertDialogBinding extends ViewDataBinding {

    // views
    public final Button confirmButton;
    public final TextView titleView;
    public final TextView messageView;

    // variables
    protected int iconRes;
    protected CharSequence title;
    protected CharSequence message;
    protected CharSequence buttonText;

    public abstract void setIconRes(int iconRes);
    public abstract void setTitle(CharSequence title);
    public abstract void setMessage(CharSequence message);
    public abstract void setButtonText(CharSequence buttonText);

    protected EmojiAlertDialogBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            Button confirmButton,
            TextView titleView,
            TextView messageView
    ) {
        // The views are supplied by a concrete subclass after it maps the layout.
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.titleView = titleView;
        this.messageView = messageView;
    }

    public static EmojiAlertDialogBinding bind(View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EmojiAlertDialogBinding bindWithComponent(View view,
            Object bindingComponent) {
        // ViewDataBinding.bind creates the binding for this view from the dialog_emoji_alert
        // layout id. The result is cast to this abstract type.
        return (EmojiAlertDialogBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.dialog_emoji_alert);
    }

    public int getIconRes() {
        return iconRes;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getMessage() {
        return message;
    }

    public CharSequence getButtonText() {
        return buttonText;
    }
}
