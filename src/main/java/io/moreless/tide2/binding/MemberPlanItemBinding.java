/*
 * Concrete binding for a membership plan row that shows a title, total price, summary and optional
 * promo label, and marks the row as activated when it is selected. setMemberPlan and setSelected
 * each store a value, set their own dirty bit, notify the property id and request a rebind.
 * executeBindings takes a snapshot of the bits and, by mask, either rereads all plan text or only
 * updates the activated state. Plan text comes from methods that take the root view's Context, so
 * it is formatted at bind time.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.TideTextView;

public class MemberPlanItemBinding extends PlanItemBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;

    private final FrameLayout itemLayout;
    private final TextView promoView;
    private final TideTextView priceView;
    private final TideTextView summaryView;
    private final TextView titleView;


    private long mDirtyFlags = -1L;

    public MemberPlanItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects six views by tag: the root ConstraintLayout at 0, then item frame,
        // title, price, summary and promo at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }

    private MemberPlanItemBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {

        // The root ConstraintLayout is passed to the base class, which exposes it as planLayout.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0]);

        this.itemLayout = (FrameLayout) bindings[1];
        this.itemLayout.setTag(null);

        this.priceView = (TideTextView) bindings[3];
        this.priceView.setTag(null);

        this.promoView = (TextView) bindings[5];
        this.promoView.setTag(null);

        this.summaryView = (TideTextView) bindings[4];
        this.summaryView.setTag(null);

        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);

        this.planLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 is the full-invalidate bit; it is included in both the 0x5 and 0x6 masks, so
            // every view is refreshed.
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
        // Id 55 maps to selected and 54 to memberPlan; the Boolean cast is unboxed, so a null
        // selected value throws NullPointerException.
        if (55 == variableId) {
            setSelected((Boolean) variable);
        } else if (54 == variableId) {
            setMemberPlan((io.moreless.tide2.model.payment.PaymentMethod.MemberPlan) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x2, which only the 0x6 mask in executeBindings tests, so a plan change refreshes
     * the text and promo visibility but not the activated state.
     */
    public void setMemberPlan(io.moreless.tide2.model.payment.PaymentMethod.MemberPlan memberPlan) {
        this.plan = memberPlan;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }

    /**
     * Sets bit 0x1, which only the 0x5 mask tests; for example, flags 0x1 give 0x1 & 0x6 == 0, so
     * the plan text is not reread.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes the bits and clears them in one locked step, so any setter running during binding
        // queues a fresh pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        boolean selected = this.selected;

        io.moreless.tide2.model.payment.PaymentMethod.MemberPlan memberPlan = this.plan;

        java.lang.CharSequence memberPlanTitle = null;
        java.lang.CharSequence memberPlanPromoText = null;
        boolean memberPlanHasPromoLabel = false;
        int memberPlanHasPromoLabelViewGONEViewVISIBLE = 0;
        java.lang.CharSequence memberPlanSummary = null;
        java.lang.CharSequence memberPlanTotalPrice = null;

        // Runs when the plan changed or everything is invalidated; with a null plan, every text
        // stays null and hasPromoLabel stays false.
        if ((dirtyFlags & 0x6L) != 0) {


            // All five values come from the same plan instance and the root view's Context, so
            // they stay consistent within one pass.
            if (memberPlan != null) {
                // read member memberPlan.totalPrice(this.getRoot().getContext())
                memberPlanTotalPrice = memberPlan.totalPrice(this.getRoot().getContext());
                // read memberPlan.hasPromoLabel
                memberPlanHasPromoLabel = memberPlan.getHasPromoLabel();
                // read member memberPlan.title(this.getRoot().getContext())
                memberPlanTitle = memberPlan.title(this.getRoot().getContext());
                // read member memberPlan.promoText(this.getRoot().getContext())
                memberPlanPromoText = memberPlan.promoText(this.getRoot().getContext());
                // read member memberPlan.summary(this.getRoot().getContext())
                memberPlanSummary = memberPlan.summary(this.getRoot().getContext());
            }
            // The promo view is VISIBLE only when hasPromoLabel is true; a null plan therefore
            // hides it.
            if ((dirtyFlags & 0x6L) != 0) {
                if (memberPlanHasPromoLabel) {
                    dirtyFlags |= 0x10L;
                    memberPlanHasPromoLabelViewGONEViewVISIBLE = View.VISIBLE;
                } else {
                    dirtyFlags |= 0x8L;
                    memberPlanHasPromoLabelViewGONEViewVISIBLE = View.GONE;
                }
            }
        }


        // Runs on a selection change (0x1) or a full invalidate (0x4), so the activated state on
        // the item frame and the price view follows selected.
        if ((dirtyFlags & 0x5L) != 0) {

            // setActivated is only called when getBuildSdkInt() reports 11 or higher.
            if (getBuildSdkInt() >= 11) {

                // api target 11
                this.itemLayout.setActivated(selected);
                this.priceView.setActivated(selected);
            }
        }


        // Runs under the same 0x6 condition as the reads above, so the values applied here are
        // never left over from an earlier pass.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceView, memberPlanTotalPrice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.promoView, memberPlanPromoText);
            this.promoView.setVisibility(memberPlanHasPromoLabelViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.summaryView, memberPlanSummary);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, memberPlanTitle);
        }
    }
    /* flag mapping
        flag 0 (0x1L): selected
        flag 1 (0x2L): memberPlan
        flag 2 (0x4L): null
        flag 3 (0x8L): memberPlan.hasPromoLabel? View.VISIBLE:View.GONE
        flag 4 (0x10L): memberPlan.hasPromoLabel? View.VISIBLE:View.GONE
    flag mapping end*/
}
