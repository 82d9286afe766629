/*
 * Declares an app-list row with an icon, a title and a checkbox, bound to one AppItem variable.
 * inflate builds the row from R.layout.item_immersive_allowed_app through the default binding
 * component. A subclass implements setItem to push the item's icon, label and selection into the
 * three views.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.fragment.focus.ImmersiveAllowedAppsFragment;

public abstract class ItemImmersiveAllowedAppBinding extends ViewDataBinding {
    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    @NonNull
    public final CheckBox checkBox;

    /**
     * Item last given to setItem; getItem returns it, and the subclass reads it when binding.
     */
    protected ImmersiveAllowedAppsFragment.AppItem mItem;

    protected ItemImmersiveAllowedAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                             ImageView icon, TextView title, CheckBox checkBox) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.title = title;
        this.checkBox = checkBox;
    }

    public abstract void setItem(@Nullable ImmersiveAllowedAppsFragment.AppItem item);

    @Nullable
    public ImmersiveAllowedAppsFragment.AppItem getItem() {
        return mItem;
    }

    @NonNull
    public static ItemImmersiveAllowedAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemImmersiveAllowedAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast relies on this layout producing this binding type; root and attachToRoot follow
        // LayoutInflater's usual rules.
        return (ItemImmersiveAllowedAppBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_immersive_allowed_app, root, attachToRoot, bindingComponent);
    }
}
