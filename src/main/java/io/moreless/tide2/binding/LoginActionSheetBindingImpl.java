/*
 * Binds an ActionSheetFragment.Action to a login row. It shows the action's title, shows the
 * avatar only for a non-zero icon, shows the last-login marker only when the action is flagged as
 * last login, and runs the action's function on a click. Setters and invalidateAll set bits in
 * mDirtyFlags and request a rebind; executeBindings later takes and clears those bits and writes
 * the views. The click listener is built once in the constructor and calls back into onItemClick,
 * which reads the current view model at click time.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import io.moreless.tide2.listener.ClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class LoginActionSheetBindingImpl extends LoginActionSheetBinding implements ClickListener.ClickCallback {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private final View.OnClickListener mCallback1;
    private final LinearLayout mboundView0;

    /**
     * Four slots are mapped: 0 is the root LinearLayout, 1 the avatar, 2 the title and 3 the
     * last-login view.
     */
    public LoginActionSheetBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LoginActionSheetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (io.moreless.tide2.user.view.LastLoginTextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.avatar.setTag(null);
        this.lastLogin.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Passes this binding as the callback with id 1; executeBindings attaches this listener to
        // the root.
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means a full rebind. Setting it replaces the all-ones start value of
                // mDirtyFlags, so the first executeBindings attaches the click listener.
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
        // Only variable id 1, the view model, is known; any other id leaves the binding unchanged
        // and returns false.
        if (1 == variableId) {
            setViewModel((io.moreless.tide2.dialog.actionsheet.ActionSheetFragment.Action) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(io.moreless.tide2.dialog.actionsheet.ActionSheetFragment.Action ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 marks a view model change, which refreshes the row's views but does not
            // reattach the click listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed (local field count 0), so the views refresh only through
        // setViewModel or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a setter that runs during binding sets
        // new bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        io.moreless.tide2.dialog.actionsheet.ActionSheetFragment.Action viewModel = mViewModel;
        CharSequence viewModelTitle = null;
        boolean viewModelLastLogin = false;
        int viewModelIcon = 0;
        int viewModelTitleViewVISIBLEViewGONE = 0;
        int viewModelLastLoginViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIcon = false;

        // Mask 0x3 covers both a view model change and a full rebind. With a null view model the
        // defaults remain: a null title, lastLogin false and icon 0.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.lastLogin
                    viewModelLastLogin = viewModel.isLastLogin();
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                    // read viewModel.icon
                    viewModelIcon = viewModel.getIcon();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(viewModelLastLogin) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read viewModel.lastLogin ? View.VISIBLE : View.GONE
                viewModelTitleViewVISIBLEViewGONE = ((viewModelLastLogin) ? (View.VISIBLE) : (View.GONE));


                // read viewModel.icon != 0
                androidxDatabindingViewDataBindingSafeUnboxViewModelIcon = viewModelIcon != 0;
            if((dirtyFlags & 0x3L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelIcon) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // read viewModel.icon != 0 ? View.VISIBLE : View.GONE
                viewModelLastLoginViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelIcon) ? (View.VISIBLE) : (View.GONE));
        }
        // Example: icon 0 with lastLogin true gives avatar GONE, last-login view VISIBLE and the
        // action's title shown. A null view model hides both views and sets a null title.
        if ((dirtyFlags & 0x3L) != 0) {

            io.moreless.tide2.extension.databinding.ImageBindings.setImageRes(this.avatar, viewModelIcon);
            this.avatar.setVisibility(viewModelLastLoginViewVISIBLEViewGONE);
            this.lastLogin.setVisibility(viewModelTitleViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelTitle);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // The listener does not depend on the view model, so it is set only on a full rebind.
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int position, View callbackArg) {
        // viewModel
        io.moreless.tide2.dialog.actionsheet.ActionSheetFragment.Action viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.action
        Function0<Unit> viewModelAction = null;
        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // The view model and its action are read when the click happens. If either is null the
        // click does nothing, and the position and view arguments are not used.
        if (viewModelJavaLangObjectNull) {


            // read viewModel.action
            viewModelAction = viewModel.getAction();

            if (viewModelAction != null) {
                // invoke viewModel.action.invoke()
                viewModelAction.invoke();
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
