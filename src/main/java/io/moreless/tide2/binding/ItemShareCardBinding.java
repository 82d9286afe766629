/*
 * Abstract holder for a share-card item layout. It keeps four views (a container, a title and two
 * icons) plus a bindable share target and share style, and leaves storing those values and
 * updating the views to subclasses. Callers obtain it through inflate, which inflates the
 * v3_layout_item_share_card layout and returns the concrete binding for it.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import app.ui.share.ShareStyle;
import app.ui.share.ShareTarget;

public abstract class ItemShareCardBinding extends ViewDataBinding {
    @NonNull
    public final View itemContainer;
    @NonNull
    public final AppCompatTextView title;
    @NonNull
    public final AppCompatImageView leftIcon;
    @NonNull
    public final AppCompatImageView rightIcon;
    @Bindable
    protected ShareTarget mItem;
    @Bindable
    protected ShareStyle mStyle;

    protected ItemShareCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View itemContainer, AppCompatImageView leftIcon, AppCompatTextView title, AppCompatImageView rightIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemContainer = itemContainer;
        this.leftIcon = leftIcon;
        this.title = title;
        this.rightIcon = rightIcon;
    }

    /**
     * Each subclass decides whether a new value triggers a rebind; getItem just reads the stored
     * field.
     */
    public abstract void setItem(@Nullable ShareTarget item);

    @Nullable
    public ShareTarget getItem() {
        return mItem;
    }

    public abstract void setStyle(@Nullable ShareStyle item);

    /**
     * Uses the process-wide default binding component; root and attachToRoot behave as they do for
     * LayoutInflater.inflate.
     */
    @Nullable
    public static ItemShareCardBinding  inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    @Deprecated
    public static ItemShareCardBinding  inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the fixed layout resource and returns the binding that the data binding library
        // maps to it, cast to this type.
        return ViewDataBinding.inflateInternal(inflater, R.layout.v3_layout_item_share_card, root, attachToRoot, component);
    }

    public ShareStyle getStyle() {
        return mStyle;
    }
}
