/*
 * Binds one Exception to the error view's message text. setError stores the value, sets dirty bit
 * 0x1 and requests a rebind, while invalidateAll sets bit 0x2 instead. executeBindings takes and
 * clears the flags under the lock. If either bit is set, it resolves a message through
 * ExceptionMessages for a non-null error and writes that message, or null, into the text view.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideButton;

public class ErrorViewBindingImpl extends ErrorViewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives slots in the array from mapBindings to views found by id: layoutError goes to slot 2
     * and errorReload to slot 3, which matches the casts in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutError, 2);
        sViewsWithIds.put(R.id.errorReload, 3);
    }
    // dirty bits of pending bindings
    private long mDirtyFlags = -1L;
    // views
    private final TextView messageText;

    public ErrorViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Four slots: 0 is the root ConstraintLayout, 1 is the message TextView, and 2 and 3 are
        // the ids listed above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ErrorViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TideButton) bindings[3]
            , (LinearLayout) bindings[2]
            , (ConstraintLayout) bindings[0]
            );
        this.errorLayout.setTag(null);
        this.messageText = (TextView) bindings[1];
        this.messageText.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit, so the first pass writes the message text even if setError is
        // never called.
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
        // 28 is the error variable's id. Any other id returns false, so the caller knows this
        // binding has no such variable.
        if (28 == variableId) {
            setError((Exception) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setError(Exception Error) {
        this.mError = Error;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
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
            // The flags are copied and zeroed in one locked step. A setError that arrives during
            // this pass leaves its bit set for a later pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Exception Error = mError;
        java.lang.String androidXDatabindingViewDataBindingIfErrorExceptionMessagesGetErrorMessageErrorBindingGetErrorContext = null;
        java.lang.String errorText = null;
        int androidXDatabindingViewDataBindingSafeUnboxErrorIsActivated = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                // Example: after setError(e) with a non-null e, the flags are 0x1 and the mask
                // matches, so this yields 1 and bit 0x8 selects the message lookup. With null, bit
                // 0x4 is set and no lookup happens.
                androidXDatabindingViewDataBindingSafeUnboxErrorIsActivated = (Error) != (null) ? 1 : 0;
            if (androidXDatabindingViewDataBindingSafeUnboxErrorIsActivated != 0) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The message comes from ExceptionMessages.getErrorMessage with the root view's
            // context. It is looked up only on passes where the error is non-null.
            androidXDatabindingViewDataBindingIfErrorExceptionMessagesGetErrorMessageErrorBindingGetErrorContext =
                io.moreless.tide2.util2.ExceptionMessages.getErrorMessage(Error, getRoot().getContext());
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // the message is shown only while an error is set
            if (androidXDatabindingViewDataBindingSafeUnboxErrorIsActivated != 0) {
                errorText = androidXDatabindingViewDataBindingIfErrorExceptionMessagesGetErrorMessageErrorBindingGetErrorContext;
            }

            // With a null error, errorText stays null, so the previous message is cleared and not
            // left on screen.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, errorText);
        }
    }
}
