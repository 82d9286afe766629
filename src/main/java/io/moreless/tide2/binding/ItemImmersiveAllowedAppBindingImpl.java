/*
 * Copies one AppItem's icon, label and selected state into a row's ImageView, TextView and
 * CheckBox. setItem stores the item, marks bit 1 and requests a rebind; invalidateAll marks bit 2.
 * executeBindings clears the flags and, for either bit, reads the item and updates all three
 * views. Nothing is observed, so changes made inside an existing AppItem reach the views only when
 * setItem or invalidateAll is called again.
 */
package io.moreless.tide2.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.fragment.focus.ImmersiveAllowedAppsFragment;

public class ItemImmersiveAllowedAppBindingImpl extends ItemImmersiveAllowedAppBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no id-mapped views, so all three children are found by tag.
        sViewsWithIds = null;
    }

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * All bits are set initially, so the first pass refreshes everything.
     */
    private long mDirtyFlags = -1L;

    public ItemImmersiveAllowedAppBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemImmersiveAllowedAppBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: no observable fields are registered.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (CheckBox) bindings[3]
        );
        this.icon.setTag(null);
        this.title.setTag(null);
        this.checkBox.setTag(null);
        this.rootView = (ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ImmersiveAllowedAppsFragment.AppItem item = mItem;
        CharSequence itemLabel = null;
        boolean itemSelected = false;
        Drawable itemIcon = null;

        // A null item leaves the icon and label null and the checkbox unchecked.
        if ((dirtyFlags & 3) != 0) {
            if (item != null) {
                itemLabel = item.getLabel();
                itemSelected = item.isSelected();
                itemIcon = item.getIcon();
            }
        }
        // Mask 3 covers both the item bit and full invalidation, so either one refreshes all three
        // views together.
        if ((dirtyFlags & 3) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.icon, itemIcon);
            TextViewBindingAdapter.setText(this.title, itemLabel);
            CompoundButtonBindingAdapter.setChecked(this.checkBox, itemSelected);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 8 is the id shared with the notifyPropertyChanged call in setItem; other ids return
        // false.
        if (8 == variableId) {
            setItem((ImmersiveAllowedAppsFragment.AppItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable ImmersiveAllowedAppsFragment.AppItem Item) {
        this.mItem = Item;
        synchronized (this) {
            // ORed, so a pending invalidation bit is kept.
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned, not ORed: bit 2 alone triggers the full refresh.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, matching the zero observed fields.
        return false;
    }

}
