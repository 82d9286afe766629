/*
 * Binds one optimization guide card (icon, title, summary, card elevation and an action button)
 * from a single OptimizationGuide. setGuide sets bit 0x1 and invalidateAll sets 0x2. Every view
 * update sits behind mask 0x3, so any pending change rebinds the whole card. Button visibility is
 * worked out in two steps: first from the done state, then cleared when there is no action label.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.model.guide.OptimizationGuide;
import io.moreless.tide2.util.DimensionKt;

public class ItemOptimizationGuideBinding extends OptimizationGuideBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final FrameLayout container;
    private final TideCardView card;

    public ItemOptimizationGuideBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots, all found by tag: the root FrameLayout in 0, the card in 1, then the icon,
        // title, summary and button in 2 to 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemOptimizationGuideBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TideButton) bindings[5]
            , (AppCompatImageView) bindings[2]
            , (TideTextView) bindings[4]
            , (TideTextView) bindings[3]
            );
        this.actionButton.setTag(null);
        this.icon.setTag(null);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.card = (TideCardView) bindings[1];
        this.card.setTag(null);
        this.summaryText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone is enough, because the only mask tested is 0x3, which includes it.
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
        // Id 32 is the only variable. Any other id returns false without side effects.
        if (32 == variableId) {
            setGuide((OptimizationGuide) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGuide(OptimizationGuide guide) {
        this.guide = guide;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(32);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OptimizationGuide guide = this.guide;
        int buttonVisibility = 0;
        String iconUrl = null;
        String guideSummary = null;
        String actionLabel = null;
        float cardElevation = 0;
        String guideTitle = null;
        boolean actionDone = false;
        boolean hasActionLabel = false;
        boolean buttonVisible = false;
        if ((dirtyFlags & 0x3L) != 0) {
            // A null guide leaves the texts and icon URL null, actionDone false and no label. The
            // card then gets 4dp elevation and a hidden button.
            if (guide != null) {
                guideTitle = guide.getTitle();
                iconUrl = guide.getIcon();
                actionDone = guide.getActionDone();
                guideSummary = guide.getSummary();
                actionLabel = guide.getActionLabel();
            }
            dirtyFlags |= actionDone ? 0x8L : 0x4L;
            // Finished guides sit lower, at 1dp, against 4dp for pending ones.
            int elevationDp = actionDone ? 1 : 4;
            // Only null counts as no label, so an empty string still passes this check.
            hasActionLabel = actionLabel != null;
            dirtyFlags |= hasActionLabel ? 0x80L : 0x40L;
            cardElevation = DimensionKt.dpToPx(getRoot().getContext(), elevationDp);
        }
        // Bit 0x80 is set just above when a label exists, and it gates the done check. For
        // example, a present label with actionDone true gives buttonVisible false and therefore
        // GONE.
        if ((dirtyFlags & 0x80L) != 0) {
            buttonVisible = !actionDone;
        }

        // the button shows only for a labelled action that is not done yet
        if ((dirtyFlags & 0x3L) != 0) {
            if (!hasActionLabel) {
                buttonVisible = false;
            }
            dirtyFlags |= buttonVisible ? 0x20L : 0x10L;
            buttonVisibility = buttonVisible ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The label text is set even when the button ends up hidden, and a null label clears
            // it.
            this.actionButton.setText(actionLabel);
            this.actionButton.setVisibility(buttonVisibility);
            ImageBindings.setImageUrl(this.icon, iconUrl, 0);
            // Elevation here goes through the card's own setter, in pixels from dpToPx.
            this.card.setCardElevation(cardElevation);
            TextViewBindingAdapter.setText(this.summaryText, guideSummary);
            TextViewBindingAdapter.setText(this.titleText, guideTitle);
        }
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
}
