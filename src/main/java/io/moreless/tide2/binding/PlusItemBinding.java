/*
 * Shows a scene item as a cover icon with its localized title and name. setItem stores the item,
 * sets bit 0x1 and requests a rebind, and invalidateAll sets bit 0x2. executeBindings takes and
 * clears the bits under the lock. For either bit, it reads the title and name with the root view's
 * context and pushes them, together with the cover, to the views.
 */
package io.moreless.tide2.binding;

import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide2.album.binding.AlbumBindingAdapter;
import io.moreless.tide2.model.LocalizedString;

public class PlusItemBinding extends PlusItemBaseBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final android.util.SparseIntArray plusIdsMap = new android.util.SparseIntArray();
    static {
        // The plus label is located by id into slot 4; slots 1 to 3 come from binding tags and
        // slot 0 is the root.
        plusIdsMap.put(R.id.plusLabel, 4);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout root;

    private long dirtyFlags = -1;

    public PlusItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, INCLUDES, plusIdsMap));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.CharSequence itemNameTextCONCAT = null;
        io.moreless.tide2.content.SceneItem item = this.item;
        java.lang.CharSequence itemNameText = null;
        // Both text outputs stay null for a null item, which empties the two text views.
        java.lang.String itemLocalizedTitle = null;
        LocalizedString itemName = null;

        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                // read item.name
                itemName = item.getName();
                // read item.getLocalizedTitle(root.getContext())
                itemLocalizedTitle = item.getLocalizedTitle(getRoot().getContext());
            }

            // Checked separately because an item that is present may still have no name, in which
            // case the subtitle is set to null.
            if (itemName != null) {
                // read item.name.text(root.getContext())
                itemNameTextCONCAT = itemName.text(getRoot().getContext());
            }
            itemNameText = (itemNameTextCONCAT);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Called even when the item is null, so the adapter receives null and decides what the
            // icon shows.
            AlbumBindingAdapter.setAlbumCover(this.icon, item, 8);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemLocalizedTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, itemNameText);
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setItem((io.moreless.tide2.content.SceneItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(io.moreless.tide2.content.SceneItem item) {
        this.item = item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private  PlusItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 becomes the title and slot 2 the subtitle, matching the parent constructor's
        // argument order rather than slot order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the binding tags that located these views; the plus label was found by id and is
        // not touched.
        this.icon.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
