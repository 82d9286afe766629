/*
 * Binds a selectable sheet row: an action item supplies the icon and label, a boolean drives the
 * radio button, and a click on the row runs the item's action. Setters store into inherited fields
 * (mModel for the item, mPendingUpdate for the checked state), set bit 0x1 or 0x2 and request a
 * rebind; bit 0x4 is the full refresh. executeBindings snapshots and clears the bits under the
 * lock and updates only the matching views. onItemClick reads mModel at click time.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.listener.ClickListener;
import io.moreless.tide2.announcement.dialog.ActionSheetFragment;

public class RadioItemBindingImpl extends ProfileItemBinding implements ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_ID_MAP;
    static {
        INCLUDES = null;
        VIEW_ID_MAP = null;
    }
    private final LinearLayout rootLayout;
    /**
     * The radio button is held only by this subclass and filled from slot 3.
     */
    private final RadioButton radioButton;
    /**
     * Built once in the constructor with this binding as its ClickListener.ClickCallback, and
     * reused for every item shown in the row.
     */
    private final View.OnClickListener clickListener;
    // bit set of bindings that still have to be executed
    private long dirtyFlags = -1L;

    public RadioItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots found by binding tag: 0 is the LinearLayout root, 1 the icon, 2 the label and
        // 3 the radio button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, VIEW_ID_MAP));
    }
    private RadioItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            );
        this.icon.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.radioButton = (RadioButton) bindings[3];
        this.radioButton.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        // Created before invalidateAll, so the listener already exists when the pass scheduled
        // there attaches it to rootLayout.
        this.clickListener = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 4 (0x4) is the whole listener mask and also lies in 0x5 and 0x6, so a full
            // refresh updates all three parts.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Id 1 takes a SheetAction. Id 63 takes a Boolean that is unboxed for
            // setChecked(boolean), so a null there throws. Other ids return false.
            if (1 == variableId) {
                setItem((ActionSheetFragment.SheetAction) variable);
            }
            else if (63 == variableId) {
                setChecked((java.lang.Boolean) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setItem(ActionSheetFragment.SheetAction Item) {
        // The item goes into the inherited mModel field, which both executeBindings and
        // onItemClick read.
        this.mModel = Item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setChecked(boolean Checked) {
        // The checked state is kept in mPendingUpdate; bit 0x2 reaches only the radio button block
        // through mask 0x6.
        this.mPendingUpdate = Checked;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ActionSheetFragment.SheetAction item = this.mModel;
        boolean checked = this.mPendingUpdate;
        int itemIcon = 0;
        int iconVISIBLEGONE = 0;
        java.lang.CharSequence itemTitle = null;
        boolean itemIconNonZero = false;

    // Runs for a new item (0x1) or a full refresh (0x4). Example: an item whose icon is 0 leaves
    // itemIconNonZero false, so the icon view is set GONE. A null item gives icon 0 and title
    // null, so it is also GONE.
    if ((dirtyFlags & 0x5L) != 0) {
            if (item != null) {
                // read item.icon
                itemIcon = item.getIcon();
                // read item.title
                itemTitle = item.getTitle();
            }

                // read item.icon != 0
                itemIconNonZero = (itemIcon) != (0);
            if((dirtyFlags & 0x5L) != 0) {
                if(itemIconNonZero) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read item.icon != 0 ? View.VISIBLE : View.GONE
                iconVISIBLEGONE = ((itemIconNonZero) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Icon resource, visibility and label are written together, so a change of item always
            // redoes all three.
            ImageBindings.setImageRes(this.icon, itemIcon);
            this.icon.setVisibility(iconVISIBLEGONE);
            TextViewBindingAdapter.setText(this.label, itemTitle);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener reads this.mModel at click time, so it is set once and not re-set on
            // each item change.
            this.rootLayout.setOnClickListener(this.clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Runs on setChecked (0x2) or a full refresh; setting the item alone does not touch
            // the radio button.
            CompoundButtonBindingAdapter.setChecked(this.radioButton, checked);
        }
    }
    // runs the item's action when the row is clicked
    @Override
    public final void onItemClick(int position, android.view.View view) {
        // The item is read when the click happens, so a row that now shows a new item acts on that
        // item without a new listener.
        ActionSheetFragment.SheetAction model = this.mModel;
        boolean modelJavaLangObjectNull = false;
        kotlin.jvm.functions.Function0<kotlin.Unit> modelAction = null;
        boolean modelActionJavaLangObjectNull = false;



        // A null model or a null action makes the click do nothing; position and view are not
        // used.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {


            modelAction = model.getAction();

            modelActionJavaLangObjectNull = (modelAction) != (null);
            if (modelActionJavaLangObjectNull) {


                modelAction.invoke();
            }
        }
    }
}
