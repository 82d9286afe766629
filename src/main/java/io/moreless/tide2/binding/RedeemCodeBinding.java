/*
 * Collects the views of a code-redeem screen and passes them to the parent class; no data is
 * bound. The constructor finds eight views, hands seven to the parent, keeps the root, then
 * invalidates once. That pass only clears the flags, so hasPendingBindings is true just until the
 * first pass runs.
 */
package io.moreless.tide2.binding;

import android.view.View;

import io.moreless.tide2.R;
public class RedeemCodeBinding extends ActionBarBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final android.util.SparseIntArray VIEW_ID_MAP = new android.util.SparseIntArray();
    static {
        // Slots 1 to 7 are found by id; slot 0 is the root layout, found by its binding tag.
        VIEW_ID_MAP.put(R.id.statusBarSpace, 1);
        VIEW_ID_MAP.put(R.id.toolbar, 2);
        VIEW_ID_MAP.put(R.id.tidePlusRedeemLogo, 3);
        VIEW_ID_MAP.put(R.id.redeemCodeInputLayout, 4);
        VIEW_ID_MAP.put(R.id.redeemCodeEdt, 5);
        VIEW_ID_MAP.put(R.id.submitBtn, 6);
        VIEW_ID_MAP.put(R.id.redeemCodeRule, 7);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout root;

    private long dirtyFlags = -1;

    public RedeemCodeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, INCLUDES, VIEW_ID_MAP));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // There are no expressions, so nothing is updated beyond clearing the flags.
            this.dirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        switch(variableId) {
            default: {
            // Accepts every id without storing anything, so no variable set on this binding has
            // any effect.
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

    private  RedeemCodeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent constructor's order, not slot order. For example, slot
        // 5, the edit text, comes first and slot 2, the toolbar, comes last.
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.FixedTextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[1]
            , (io.moreless.tide2.common.view.TideButton) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Only the root had a binding tag to clear; the id-mapped views are left as they are.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
