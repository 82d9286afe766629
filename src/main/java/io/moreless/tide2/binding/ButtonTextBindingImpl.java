/*
 * Binds four dialog variables onto a confirm button, an icon view and two text views of an
 * inflated layout: an icon resource and three texts. Each setter stores its value in a field, sets
 * one bit in dirtyFlags and asks for a rebind. executeBindings then takes and clears the bits
 * under the object lock and updates only the views whose bit, or the full-refresh bit 0x10, is
 * set. Construction ends with invalidateAll, so the first pass fills every view.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.extension.databinding.ImageBindings;

public class ButtonTextBindingImpl extends EmojiAlertDialogBinding  {

    /**
     * No included layouts and no id-only views exist here, so mapBindings finds all five views
     * through their binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_ID_MAP;
    static {
        INCLUDES = null;
        VIEW_ID_MAP = null;
    }
    private final FrameLayout rootLayout;
    private final ImageView iconView;
    // bit set of bindings that still have to be executed
    private long dirtyFlags = -1L;

    public ButtonTextBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Slot 0 is the FrameLayout root and slots 1 to 4 are the tagged child views, so the array
        // length 5 is one more than the highest index read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_ID_MAP));
    }
    private ButtonTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        // Each setTag(null) clears the marker tag that mapBindings used to find that view.
        this.confirmButton.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (ImageView) bindings[4];
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        this.messageView.setTag(null);
        // setRootTag stores this binding on the root view so it can be looked up from that view
        // later.
        setRootTag(root);
        // Replaces the all-ones initial value with the full-refresh bit 0x10 and schedules the
        // first executeBindings.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock guards dirtyFlags against setters on other threads; any set bit, including the
        // full-refresh bit, counts as pending.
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
            // 0x10 appears in every mask tested in executeBindings, so this one bit refreshes all
            // four views.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldCount is 0, so no observable fields are registered and there is nothing to
        // react to.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Each known id routes to one setter, and an unknown id returns false and changes
            // nothing. The value for id 36 is cast to Integer and unboxed for setIconRes(int), so
            // it must not be null.
            if (36 == variableId) {
                setIconRes((java.lang.Integer) variable);
            }
            else if (79 == variableId) {
                setButtonText((java.lang.CharSequence) variable);
            }
            else if (1 == variableId) {
                setTitle((java.lang.CharSequence) variable);
            }
            else if (46 == variableId) {
                setMessage((java.lang.CharSequence) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setTitle(java.lang.CharSequence ButtonText) {
        // The value lands in the buttonText field under bit 0x4, and executeBindings applies that
        // field to confirmButton.
        this.buttonText = ButtonText;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        // Uses the same id that setVariable maps to this setter, then requestRebind schedules
        // executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setIconRes(int IconRes) {
        this.iconRes = IconRes;
        synchronized(this) {
            // Bit 0x1 pairs with the full-refresh bit in the icon mask 0x11.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Override
    public void setMessage(java.lang.CharSequence Message) {
        this.message = Message;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }
    @Override
    public void setButtonText(java.lang.CharSequence Title) {
        this.title = Title;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // Id 79 here matches the id setVariable routes to this setter.
        notifyPropertyChanged(79);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        // Copying and zeroing under the lock means a setter running during this pass sets fresh
        // bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The values are read after the lock is released, so a value newer than its flag may be
        // applied early; its own pending bit still triggers another pass.
        java.lang.CharSequence buttonText = this.buttonText;
        int iconRes = this.iconRes;
        java.lang.CharSequence title = this.title;
        java.lang.CharSequence message = this.message;

        // Example: after only setMessage the snapshot is 0x8. Both 0x8 & 0x14 and 0x8 & 0x11 are
        // zero, so of the four blocks only the messageView block runs.
        if ((dirtyFlags & 0x14L) != 0) {

            TextViewBindingAdapter.setText(this.confirmButton, buttonText);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            ImageBindings.setImageRes(this.iconView, iconRes);
        }
        // Bit 0x8, set by setMessage, drives messageView.
        if ((dirtyFlags & 0x18L) != 0) {

            TextViewBindingAdapter.setText(this.messageView, message);
        }
        // Bit 0x2, set by setButtonText, drives titleView.
        if ((dirtyFlags & 0x12L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, title);
        }
    }
}
