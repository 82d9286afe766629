/*
 * Binds one SheetAction to an action-sheet row. setItem stores the item, sets dirty bit 0x1 and
 * requests a rebind. executeBindings then writes the item's icon, the icon's visibility and the
 * title into the inherited icon and label views. Taps on the row go through a ClickListener
 * created with id 1 to onItemClick, which runs the item's action.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.announcement.dialog.ActionSheetFragment;
import io.moreless.tide2.listener.ClickListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class SceneActionBinding extends ActionSheetItemBinding2 implements ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * flag mapping
     * flag 0 (0x1L): ActionItem
     * flag 1 (0x2L): invalidate all
     * flag 2 (0x4L): ActionItem.icon == 0
     * flag 3 (0x8L): ActionItem.icon != 0
     */
    private long dirtyFlags = -1;

    /**
     * actionLayout is the row's root layout and receives the click listener. mCallback1 is created
     * once in the constructor and reused.
     */
    private final LinearLayout actionLayout;
    private final View.OnClickListener mCallback1;

    public SceneActionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    /**
     * Reads mActionItem at click time rather than at bind time, so a tap uses the latest setItem
     * value even before a rebind. A null item or a null action makes the tap do nothing. sourceId
     * is not consulted; only the callback with id 1 exists.
     */
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // ActionItem.action != null
        boolean AndroidDataBindingActionItemActionJavaLangObjectNull = false;
        // ActionItem
        ActionSheetFragment.SheetAction actionItem = mActionItem;
        // ActionItem != null
        boolean ActionItemJavaLangObjectNull = false;
        // ActionItem.action
        Function0<Unit> actionItemAction = null;

        ActionItemJavaLangObjectNull = (actionItem) != (null);
        if (ActionItemJavaLangObjectNull) {

            actionItemAction = actionItem.getAction();

            AndroidDataBindingActionItemActionJavaLangObjectNull = (actionItemAction) != (null);
            if (AndroidDataBindingActionItemActionJavaLangObjectNull) {

                actionItemAction.invoke();
            }
        }
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a setItem during this pass schedules
        // another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.CharSequence actionItemTitle = null;
        io.moreless.tide2.announcement.dialog.ActionSheetFragment.SheetAction actionItem = this.mActionItem;
        boolean actionItemIcon0IntViewGONEValue = false;
        int actionItemIcon = 0;
        int ActionItemIconAndroidToolsVisibilityViewGONEcast = 0;

        // 0x3 covers both an item change and invalidate-all. A null item leaves the title null and
        // the icon 0, so the label is cleared and the icon hidden.
        if ((dirtyFlags & 0x3L) != 0) {

                if (actionItem != null) {
                    // read ActionItem.title
                    actionItemTitle = actionItem.getTitle();
                    // read ActionItem.icon
                    actionItemIcon = actionItem.getIcon();
                }
            // read ActionItem.icon != 0
            actionItemIcon0IntViewGONEValue = (actionItemIcon) != (0);
            if((dirtyFlags & 0x3L) != 0) {
                if(actionItemIcon0IntViewGONEValue) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read ActionItem.icon != 0 ? View.VISIBLE : View.GONE
                ActionItemIconAndroidToolsVisibilityViewGONEcast = ((actionItemIcon0IntViewGONEValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // setImageRes is still called with 0 before the icon is hidden.
            io.moreless.tide2.extension.databinding.ImageBindings.setImageRes(this.icon, actionItemIcon);
            this.icon.setVisibility(ActionItemIconAndroidToolsVisibilityViewGONEcast);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, actionItemTitle);
        }
        // Only invalidate-all (0x2) attaches the listener, which happens in the constructor or on
        // a later invalidateAll. Re-attaching on each setItem is not needed because onItemClick
        // reads the current item itself.
        if ((dirtyFlags & 0x2L) != 0) {
            this.actionLayout.setOnClickListener(mCallback1);
        }
    }

    /**
     * Variable id 1 is the same id that setVariable routes here.
     */
    public void setItem(io.moreless.tide2.announcement.dialog.ActionSheetFragment.SheetAction ActionItem) {
        this.mActionItem = ActionItem;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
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
            // Assigning 0x2 replaces any pending bits, but 0x2 lies inside both masks, 0x3 and
            // 0x2, so every view and the listener are rewritten.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 1 is accepted. A value of another type fails the cast with ClassCastException,
        // and any other id returns false.
        if (1 == variableId) {

            setItem((io.moreless.tide2.announcement.dialog.ActionSheetFragment.SheetAction) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    private SceneActionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array order from mapBindings with count 3: 0 is the row layout, 1 the icon and 2 the
        // label.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            );
        this.icon.setTag(null);
        this.actionLayout = (LinearLayout) bindings[0];
        this.actionLayout.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        // The callback must exist before invalidateAll, because the first pass attaches it to the
        // row.
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

}
