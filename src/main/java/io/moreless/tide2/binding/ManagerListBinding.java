/*
 * Holds the views of a list screen with an icon, a title text and a recycler view, and binds no
 * data to them. The constructor finds the four views once and hands them to the parent class.
 * After that, the dirty flags only track whether the initial invalidation has been processed.
 */
package io.moreless.tide2.binding;

import android.view.View;

import io.moreless.tide2.R;
public class ManagerListBinding extends ContainerBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final android.util.SparseIntArray VIEW_ID_MAP = new android.util.SparseIntArray();
    static {
        // Slots 1 to 3 are found by id; slot 0 is the root container, found by its binding tag.
        VIEW_ID_MAP.put(R.id.iv_left_first, 1);
        VIEW_ID_MAP.put(R.id.tv_title_manager, 2);
        VIEW_ID_MAP.put(R.id.recyclerView, 3);
    }

    private long dirtyFlags = -1;

    public ManagerListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_ID_MAP));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // There are no expressions, so a pass just clears the flags, after which
            // hasPendingBindings returns false.
            this.dirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        switch(variableId) {
            default: {
            // Every id is reported as accepted, although nothing is stored.
            return true;
            }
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

    private  ManagerListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the root's binding tag once it has been located.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
