/*
 * Fills the description view with a group's localized description. setItem stores the group, sets
 * bit 0x1 and requests a rebind, and invalidateAll sets bit 0x2. executeBindings takes and clears
 * the bits under the lock. Either bit causes the description to be re-read and turned into text
 * with the root view's context.
 */
package io.moreless.tide2.binding;

import android.view.View;

import io.moreless.tide2.R;
public class DescriptionBinding extends DescriptionBaseBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final android.util.SparseIntArray VIEW_ID_MAP = new android.util.SparseIntArray();
    static {
        // The divider is located by its id into slot 2 of the three-slot array; slot 0 is the root
        // and slot 1 the description.
        VIEW_ID_MAP.put(R.id.groupDescriptionLine, 2);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout root;

    private long dirtyFlags = -1;

    public DescriptionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_ID_MAP));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String itemDescriptionTextRootGetContext = null;
        io.moreless.tide2.model.LocalizedString itemDescription = null;
        io.moreless.tide2.content.Group2 item = this.item;

        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                // read item.description
                itemDescription = item.getDescription();
            }


            // A null group, or a group with no description, yields null, which empties the view
            // rather than keeping the old text.
            itemDescriptionTextRootGetContext = (itemDescription != null) ? (itemDescription.toString(getRoot().getContext())) : (null);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, itemDescriptionTextRootGetContext);
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only this id is handled; any other id returns false, so the caller can tell the variable
        // does not belong to this layout.
        if (31 == variableId) {
            setItem((io.moreless.tide2.content.Group2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(io.moreless.tide2.content.Group2 item) {
        this.item = item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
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

    private  DescriptionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[2]
            );
        // Clears the binding tags used to find these views while mapping; the divider was found by
        // id and is not touched.
        this.description.setTag(null);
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
