/*
 * Concrete binding for an optimization guide page. setPage stores the page, raises dirty bit 0x1
 * and schedules a rebind; executeBindings then reads the page's content, title and optimized image
 * and pushes them into the three views. Bit 0x2 is the full refresh from invalidateAll, so the
 * single 0x3 test covers both a new page and the first pass after construction. A null page binds
 * null to all three views.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
public class OptimizationGuidePageBindingImpl extends OptimizationGuidePageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views without expressions get slots 4 to 7; the title, image and content views take
        // slots 1 to 3, and the root takes slot 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.pageStatusBarSpace, 4);
        sViewsWithIds.put(R.id.pageNavigationBarSpace, 5);
        sViewsWithIds.put(R.id.pageContentContainer, 6);
        sViewsWithIds.put(R.id.pagesActionSpace, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public OptimizationGuidePageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count: the highest index, 7, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private OptimizationGuidePageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ScrollView) bindings[6]
            , (io.moreless.tide2.common.view.TideImageViewEx) bindings[2]
            , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[5]
            , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[4]
            , (io.moreless.tide2.common.view.TideTextView) bindings[1]
            , (android.widget.Space) bindings[7]
            );
        this.contentView.setTag(null);
        this.imageView.setTag(null);
        // In this class the root is held only so that its layout tag can be cleared.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 instead of OR-ing it in, because the full refresh alone satisfies
                // the 0x3 test that governs every view.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 51 is the page variable id; any other id is reported as not handled.
        if (51 == variableId) {
            setPage((io.moreless.tide2.model.guide.OptimizationGuide.Page) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPage(@Nullable io.moreless.tide2.model.guide.OptimizationGuide.Page Page) {
        // The page is written before its bit is set, so the pass that follows reads the new page.
        this.page = Page;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(51);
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
            // Copy and reset happen together under the lock, so a setPage during the pass raises a
            // fresh bit for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String pageContent = null;
        java.lang.String pageTitle = null;
        android.net.Uri pageOptimizedImage = null;
        // Read into a local once, so all three views come from the same page even if setPage runs
        // meanwhile.
        io.moreless.tide2.model.guide.OptimizationGuide.Page page = this.page;

        if ((dirtyFlags & 0x3L) != 0) {



                if (page != null) {
                    // read page.content
                    pageContent = page.getContent();
                    // read page.title
                    pageTitle = page.getTitle();
                    // read page.optimizedImage()
                    pageOptimizedImage = page.optimizedImage();
                }
        }
        // The values computed above stay null when the page is null, so setText and setImageUri
        // then receive null.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentView, pageContent);
            io.moreless.tide2.extension.databinding.ImageBindings.setImageUri(this.imageView, pageOptimizedImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, pageTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
