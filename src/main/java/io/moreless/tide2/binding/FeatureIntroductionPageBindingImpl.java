/*
 * Fills the title text view of a feature introduction page from an Introduction item. setItem
 * stores the item, marks bit 0x1 and requests a rebind. executeBindings snapshots and clears the
 * bits under the lock. When bit 0x1 or the full-refresh bit 0x2 is set, it writes the item's
 * message into titleView.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.preference.FeatureIntroductionPreference;

public class FeatureIntroductionPageBindingImpl extends FeatureIntroductionPageBinding  {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_ID_MAP;
    static {
        INCLUDES = null;
        VIEW_ID_MAP = new SparseIntArray();
        // introductionImage is found by its view id rather than by a binding tag, and it goes into
        // slot 2 of the three-slot array.
        VIEW_ID_MAP.put(R.id.introductionImage, 2);
    }
    private final ConstraintLayout rootLayout;
    // bit set of bindings that still have to be executed
    private long dirtyFlags = -1L;

    public FeatureIntroductionPageBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: 0 is the ConstraintLayout root, 1 the title view and 2 the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_ID_MAP));
    }
    private FeatureIntroductionPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (TideTextView) bindings[1]
            );
        this.titleView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
            // 0x2 falls inside the 0x3 mask, so a full refresh rewrites titleView even if setItem
            // was never called.
            dirtyFlags = 0x2L;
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
            // Only id 38 is accepted; any other id returns false without touching item.
            if (38 == variableId) {
                setItem((FeatureIntroductionPreference.Introduction) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setItem(FeatureIntroductionPreference.Introduction Item) {
        this.item = Item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        // Snapshotting and then zeroing under the lock keeps a setItem that arrives mid-pass from
        // being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FeatureIntroductionPreference.Introduction item = this.item;
        java.lang.String itemTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null item, itemTitle stays null and titleView is given null text.
            if (item != null) {
                // read item.message
                itemTitle = item.getMessage();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The text shown is the item's message, fetched above through getMessage, not a title
            // property.
            TextViewBindingAdapter.setText(this.titleView, itemTitle);
        }
    }
}
