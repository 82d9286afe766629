/*
 * Binds a page position and an OptimizationGuide onto the guide screen. Each setter ORs a bit into
 * mDirtyFlags and requests a rebind. executeBindings builds a "current/total" label, shows the tab
 * layout only when the guide has more than one page, and picks between the action button and the
 * description view depending on whether pagesActionLabel is null. A change to the position alone
 * refreshes only the label; the other views wait for a change to the guide.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.model.guide.OptimizationGuide;

import java.util.List;

public class GuidePageBindingImpl extends OptimizationGuideBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.statusBarSpace, 4);
        sViewsWithIds.put(R.id.navigationBarSpace, 5);
        sViewsWithIds.put(R.id.guidePager, 6);
        sViewsWithIds.put(R.id.pageTitleSpace, 7);
        sViewsWithIds.put(R.id.pageImageSpace, 8);
        sViewsWithIds.put(R.id.pageContentSpace, 9);
        sViewsWithIds.put(R.id.pagesActionSpace, 10);
        sViewsWithIds.put(R.id.toolbar, 11);
    }
    // views
    private final ConstraintLayout rootLayout;

    public GuidePageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 12 slots: 0 to 3 are tagged bound views, and 4 to 11 are the id-only views listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private GuidePageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts pick slots by index in the superclass constructor's parameter order; slot 0 is
        // kept here as rootLayout instead.
        super(bindingComponent, root, 0
            , (androidx.viewpager.widget.ViewPager) bindings[6]
            , (com.google.android.material.tabs.TabLayout) bindings[1]
            , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[5]
            , (android.widget.Space) bindings[9]
            , (android.widget.Space) bindings[8]
            , (android.widget.Space) bindings[7]
            , (io.moreless.tide2.common.view.TideTextButton) bindings[2]
            , (android.widget.Space) bindings[10]
            , (io.moreless.tide2.common.view.TideTextView) bindings[3]
            , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[11]
            );
        this.tabLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.actionButton.setTag(null);
        this.descriptionView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the invalidate-all bit and lies in both masks, 0x6 and 0x7.
            mDirtyFlags = 0x4L;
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
        if (17 == variableId) {
            // The Integer is unboxed for setPosition(int), so a null value throws
            // NullPointerException.
            setPosition((Integer) variable);
        }
        else if (32 == variableId) {
            setGuide((OptimizationGuide) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPosition(int Position) {
        // Stored zero-based; executeBindings adds one before displaying it.
        this.position = Position;
        synchronized(this) {
            // Bit 0x1 lies only in mask 0x7, so a position change updates only the label text.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public void setGuide(OptimizationGuide Guide) {
        this.guide = Guide;
        synchronized(this) {
            // Bit 0x2 lies in both masks, so a new guide refreshes every bound view.
            mDirtyFlags |= 0x2L;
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
            // Copies and clears the bits under the lock so a setter that runs during binding
            // schedules another pass.
            mDirtyFlags = 0;
        }
        int positionInt1 = 0;
        java.lang.String positionInt1StringFormatHighlight = null;
        List<OptimizationGuide.Page> guidePages = null;
        int guidePagesSize = 0;
        boolean guidePagesSizeGreaterThan1 = false;
        boolean guidePagesActionLabelNotNull = false;
        boolean guidePagesActionLabelNull = false;
        int tabLayoutVisibility = 0;
        int actionButtonVisibility = 0;
        int descriptionVisibility = 0;
        java.lang.String guidePagesActionLabel = null;
        int position = this.position;
        io.moreless.tide2.model.guide.OptimizationGuide guide = this.guide;

        // Nonzero only when the guide changed or invalidateAll ran; a change to the position alone
        // leaves it zero.
        long pageDirty = dirtyFlags & 0x6L;

        // The label is recomputed on any change, because it depends on both the position and the
        // guide.
        if ((dirtyFlags & 0x7L) != 0) {


                // read position + 1
                positionInt1 = (position) + (1);
                if (guide != null) {
                    // read guide.pages
                    guidePages = guide.getPages();
                }
                if (guidePages != null) {
                    // read guide.pages.size()
                    guidePagesSize = guidePages.size();
                }
                    // read String.format("%d/%d", position + 1, guide.pages.size())
                    positionInt1StringFormatHighlight = String.format("%d/%d", positionInt1, guidePagesSize);

                if(pageDirty != 0) {
                    // read guide.pages.size() > 1
                    guidePagesSizeGreaterThan1 = guidePagesSize > 1;
                    if((pageDirty) != 0) {
                        if(guidePagesSizeGreaterThan1) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                    // read guide.pages.size() > 1 ? View.VISIBLE : View.GONE
                    tabLayoutVisibility = ((guidePagesSizeGreaterThan1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            if ((dirtyFlags & 0x6L) != 0) {

                    if (guide != null) {
                        // read guide.pagesActionLabel
                        guidePagesActionLabel = guide.getPagesActionLabel();
                    }
                    // read guide.pagesActionLabel != null
                    guidePagesActionLabelNotNull = guidePagesActionLabel != null;
                    // read guide.pagesActionLabel == null
                    guidePagesActionLabelNull = guidePagesActionLabel == null;
                if((dirtyFlags & 0x6L) != 0) {
                    if(guidePagesActionLabelNotNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(guidePagesActionLabelNull) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                    // read guide.pagesActionLabel != null ? View.VISIBLE : View.GONE
                    actionButtonVisibility = ((guidePagesActionLabelNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read guide.pagesActionLabel == null ? View.VISIBLE : View.GONE
                    descriptionVisibility = ((guidePagesActionLabelNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }

        // Pushed only when the guide changed or invalidateAll ran; otherwise these views keep
        // their previous values.
        if (pageDirty != 0) {

            this.tabLayout.setVisibility(tabLayoutVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionButton, guidePagesActionLabel);
            this.actionButton.setVisibility(actionButtonVisibility);
            this.descriptionView.setVisibility(descriptionVisibility);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs on every change, including a change to the position alone, so the "n/total"
            // label always follows the current page.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, positionInt1StringFormatHighlight);
        }
    }
    // dirty flags: 0x1 position, 0x2 guide, 0x4 invalidateAll
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
