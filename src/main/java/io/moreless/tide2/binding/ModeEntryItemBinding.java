/*
 * Concrete binding for a mode entry card that shows the entry's name in the entry's color, its
 * summary and its bubbles, and shows the summary only while the entry is selected. setModeEntry
 * and setSelected each store a value, set their own dirty bit and request a rebind.
 * executeBindings uses mask 0x5 for entry-driven views and 0x6 for selection-driven visibility, so
 * a selection change alone does not reread the entry.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.BubbleView;
import io.moreless.tide2.common.view.TideCardView;

import java.util.List;

public class ModeEntryItemBinding extends ModeEntryBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // These two views are located by view id at indexes 4 and 5; the card, bubble, name and
        // summary at indexes 0 to 3 are found by tag and have their tags reset in the constructor.
        viewsWithIds.put(R.id.modeEntryConstraintLayout, 4);
        viewsWithIds.put(R.id.entryItemClickView, 5);
    }

    private final TideCardView cardView;


    public ModeEntryItemBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots cover the four tagged views plus the two located by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }

    private ModeEntryItemBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {

        // The bindings indexes map to the base constructor's order: click view 5, name 2, summary
        // 3, constraint layout 4, bubble 1.
        super(bindingComponent, root, 0, (View) bindings[5], (TextView) bindings[2], (TextView) bindings[3], (ConstraintLayout) bindings[4], (BubbleView) bindings[1]);

        this.nameView.setTag(null);

        this.summaryView.setTag(null);

        this.cardView = (TideCardView) bindings[0];
        this.cardView.setTag(null);

        this.bubbleView.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    public void setModeEntry(io.moreless.tide2.model.home.ModeEntry modeEntry) {
        this.modeEntry = modeEntry;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Full-invalidate bit 0x4 belongs to both masks, so name, color, summary text, bubbles
            // and summary visibility are all reapplied.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 27 maps to modeEntry and 70 to selected; unboxing a null Boolean for id 70 throws
        // NullPointerException.
        if (27 == variableId) {
            setModeEntry((io.moreless.tide2.model.home.ModeEntry) variable);
        } else if (70 == variableId) {
            setSelected((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        // The snapshot and clear happen under one lock so that a setter called mid-bind is kept
        // for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }


        io.moreless.tide2.model.home.ModeEntry modeEntry = this.modeEntry;
        boolean selected = this.selected;

        List<BubbleView.BubbleAttr> bubbleAttrs = null;
        java.lang.CharSequence modeEntrySummary = null;
        int modeEntryColor = 0;
        int selectedViewVISIBLEViewGONE = 0;
        java.lang.CharSequence modeEntryName = null;

        // Entry fields are reread only when the entry changed (0x1) or on invalidate (0x4).
        if ((dirtyFlags & 0x5L) != 0) {


            // With a null entry, name, summary and bubbleAttrs stay null and color stays 0, which
            // as an ARGB int is fully transparent text.
            if (modeEntry != null) {
                // read modeEntry.name
                modeEntryName = modeEntry.getName();
                // read modeEntry.bubbleAttrs
                bubbleAttrs = modeEntry.getBubbleAttrs();
                // read modeEntry.summary
                modeEntrySummary = modeEntry.getSummary();
                // read modeEntry.color
                modeEntryColor = modeEntry.getColor();
            }
        }
        // On a selection change (0x2) or invalidate, selected picks the summary visibility:
        // VISIBLE when true, GONE when false.
        if ((dirtyFlags & 0x6L) != 0) {


            if ((dirtyFlags & 0x6L) != 0) {
                if (selected) {
                    dirtyFlags |= 0x10L;
                    selectedViewVISIBLEViewGONE = View.VISIBLE;
                } else {
                    dirtyFlags |= 0x8L;
                    selectedViewVISIBLEViewGONE = View.GONE;
                }
            }
        }


        // Uses the same 0x5 condition as the reads, so null values from a null entry are applied
        // to the views instead of keeping stale text.
        if ((dirtyFlags & 0x5L) != 0) {


            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, modeEntryName);
            // The entry color is applied as a plain color int, not a resource id.
            this.nameView.setTextColor(modeEntryColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.summaryView, modeEntrySummary);


            this.bubbleView.setBubbleAttrs(bubbleAttrs);
        }

        // Only visibility is set here, so a selection change never rewrites the summary text set
        // under the 0x5 branch.
        if ((dirtyFlags & 0x6L) != 0) {

            this.summaryView.setVisibility(selectedViewVISIBLEViewGONE);
        }
    }
    /* flag mapping
        flag 0 (0x1L): modeEntry
        flag 1 (0x2L): selected
        flag 2 (0x4L): null
        flag 3 (0x8L): selected? View.VISIBLE : View.GONE
        flag 4 (0x10L): selected? View.VISIBLE : View.GONE
    flag mapping end*/
}
