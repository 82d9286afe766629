/*
 * Binding for a layout whose only mapped view is a LinearLayout with no bound variables. It keeps
 * just the dirty-flag bookkeeping that ViewDataBinding expects, and its passes write nothing to
 * the view.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public class LinearBinding extends ShellBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * flag mapping
     * flag 0 (0x1L): invalidate all
     */
    private long dirtyFlags = -1;

    private final LinearLayout root;

    public LinearBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count of 1 makes mapBindings return a one-element array holding the root
        // LinearLayout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view depends on a variable, so a pass only clears the flags, which ends
            // hasPendingBindings.
            this.dirtyFlags = 0;
        }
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
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    private LinearBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.root = (LinearLayout) bindings[0];
        // Clears the view's tag and stores this binding as the root tag. invalidateAll then sets
        // 0x1, so bindings stay pending until the first pass.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
