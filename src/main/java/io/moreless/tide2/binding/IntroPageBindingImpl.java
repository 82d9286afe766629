/*
 * Binds an IntroActivity.IntroPage to a page holding one image and two text views. The page
 * provides resource ids; executeBindings resolves the two strings through the root view's context
 * and sets the image by resource id. setIntroPage marks bit 0x1 and invalidateAll marks bit 0x2;
 * both lie in mask 0x3, so either one refreshes all three views.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.activity.IntroActivity;

public class IntroPageBindingImpl extends IntroPageBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because this layout has no id-only views; every slot comes from a binding tag.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final ConstraintLayout rootLayout;

    public IntroPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 4 slots: root at 0, image at 1, title at 2 and subtitle at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private IntroPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.pageImage.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass, after every view field is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 51 matches the id passed to notifyPropertyChanged in setIntroPage; any other id returns
        // false.
        if (51 == variableId) {
            setIntroPage((IntroActivity.IntroPage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIntroPage(IntroActivity.IntroPage IntroPage) {
        // Written before the bit is set; requestRebind then schedules executeBindings to read this
        // field.
        this.mIntroPage = IntroPage;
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
            dirtyFlags = mDirtyFlags;
            // Copies and clears the bits under the lock so a later setIntroPage starts a fresh
            // pass.
            mDirtyFlags = 0;
        }
        java.lang.String androidContentContextGetStringIntroPageTitleIntroPageSubtitle = null;
        io.moreless.tide2.activity.IntroActivity.IntroPage introPage = mIntroPage;
        java.lang.String androidContentContextGetStringIntroPageSummary = null;
        int introPageSummary = 0;
        int introPageTitle = 0;
        int introPageIcon = 0;


        if ((dirtyFlags & 0x3L) != 0) {


                // When introPage is null, all three ids stay 0.
                if (introPage != null) {
                    // read introPage.summary
                    introPageSummary = introPage.getSummary();
                    // read introPage.icon
                    introPageIcon = introPage.getIcon();
                    // read introPage.title
                    introPageTitle = introPage.getTitle();
                }
                // read getRoot().getContext().getString(introPage.summary)
                androidContentContextGetStringIntroPageSummary = getRoot().getContext().getString(introPageSummary);
                // read getRoot().getContext().getString(introPage.title)
                androidContentContextGetStringIntroPageTitleIntroPageSubtitle = getRoot().getContext().getString(introPageTitle);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            io.moreless.tide2.extension.databinding.ImageBindings.setImageRes(this.pageImage, introPageIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, androidContentContextGetStringIntroPageSummary);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, androidContentContextGetStringIntroPageTitleIntroPageSubtitle);
        }
    }
    // dirty flags: 0x1 introPage, 0x2 invalidateAll
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
