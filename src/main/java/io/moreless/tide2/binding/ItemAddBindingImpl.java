/*
 * Renders one SceneItem into the add-item row. setItem stores the item, sets dirty bit 0x1 and
 * requests a rebind. executeBindings snapshots and clears the flags, reads the item's localized
 * title and name, and pushes the cover, title and name text into the views. The constructor leaves
 * bit 0x2 set through invalidateAll, so the first pass runs even before any item is set.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.content.SceneItem;
import io.moreless.tide2.model.LocalizedString;

public class ItemAddBindingImpl extends ItemAddBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only plusLabel needs an id entry, at slot 4. Slot 0 is the root layout, 1 the cover, 2 the
     * info view and 3 the name view.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.plusLabel, 4);
    }
    // dirty bits of pending bindings
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout rootLayout;

    public ItemAddBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemAddBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            );
        this.coverView.setTag(null);
        this.nameView.setTag(null);
        this.infoView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 5 is the item variable's id, and other ids return false.
        if (5 == variableId) {
            setItem((SceneItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(SceneItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed together, so a setItem during this pass keeps its
            // bit for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SceneItem Item = mItem;
        java.lang.CharSequence androidXDatabindingViewDataBindingIfItemGetLocalizedTitleItemNameTextAndroidDatabindingTrimmedLength0 = null;
        java.lang.CharSequence androidXDatabindingViewDataBindingIfItemNameNameTextAndroidDatabindingTrimmedLength0 = null;
        LocalizedString androidXDatabindingViewDataBindingIfItemName = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null item, both texts stay null and the views are cleared. The cover adapter
            // still runs and receives the null item.
            if (Item != null) {
                // read Item.name
                androidXDatabindingViewDataBindingIfItemName = Item.getName();
                // read Item.getLocalizedTitle(getRoot().getContext())
                java.lang.CharSequence ItemgetLocalizedTitleLambdaTextAndroidDatabindingTrimmedLength0 = Item.getLocalizedTitle(getRoot().getContext());
                // The text shown in nameView comes from getLocalizedTitle with the root view's
                // context, not from the name field.
                androidXDatabindingViewDataBindingIfItemGetLocalizedTitleItemNameTextAndroidDatabindingTrimmedLength0 = ItemgetLocalizedTitleLambdaTextAndroidDatabindingTrimmedLength0;
            }
            // getName may return null even when the item is set, and in that case infoView is
            // cleared.
            if ((androidXDatabindingViewDataBindingIfItemName) != (null)) {
                java.lang.CharSequence ItemNameTextAndroidDatabindingTrimmedLength0Name = androidXDatabindingViewDataBindingIfItemName.text(getRoot().getContext());
                androidXDatabindingViewDataBindingIfItemNameNameTextAndroidDatabindingTrimmedLength0 = ItemNameTextAndroidDatabindingTrimmedLength0Name;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Cover, title and info are written together whenever bit 0x1 or 0x2 is set, so a
            // single setItem refreshes all three views.
            io.moreless.tide2.album.binding.AlbumBindingAdapter.setAlbumCover(this.coverView, Item, 8);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, androidXDatabindingViewDataBindingIfItemGetLocalizedTitleItemNameTextAndroidDatabindingTrimmedLength0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.infoView, androidXDatabindingViewDataBindingIfItemNameNameTextAndroidDatabindingTrimmedLength0);
        }
    }
}
