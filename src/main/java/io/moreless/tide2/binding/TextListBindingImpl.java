/*
 * Binds one label to the title text of a layout that also holds a RecyclerView. setLabel stores
 * the value in the inherited mLabel field, sets dirty bit 0x1 and requests a rebind.
 * executeBindings snapshots and clears the flags and writes the label into the title when bit 0x1
 * or the full-rebind bit 0x2 is set.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
public class TextListBindingImpl extends DialogActionSheetBinding2  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 2 is the RecyclerView. Slot 0 is the root layout and slot 1 is the title.
        sViewsWithIds.put(R.id.recyclerView, 2);
    }
    // dirty bits of pending bindings
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout rootLayout;

    public TextListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TextListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (RecyclerView) bindings[2]
            );
        this.title.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves bit 0x2 set, so the first pass writes the label, or null if none was set.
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
        // 79 is the label variable's id, and other ids return false.
        if (79 == variableId) {
            setLabel((java.lang.CharSequence) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLabel(java.lang.CharSequence Label) {
        this.mLabel = Label;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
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
            dirtyFlags = mDirtyFlags;
            // The flags are copied and zeroed together, so a setLabel made during this pass is
            // kept for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.CharSequence Label = mLabel;

        if ((dirtyFlags & 0x3L) != 0) {

            // A null label clears the title text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, Label);
        }
    }
}
