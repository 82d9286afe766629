/*
 * Concrete binding for a member banner layout whose root is a FrameLayout holding a TopBannerView
 * and a page indicator. setBannerText, or setVariable with id 16, stores a text key in the
 * inherited text field, sets dirty bit 0x1 and requests a rebind. executeBindings then hands that
 * key to banner.selectBannerByKey. invalidateAll sets bit 0x2, which also passes the 0x3 check, so
 * the current key is applied again.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import com.rd.PageIndicatorView;

import io.moreless.tide2.member.view.TopBannerView;

public class MemberBannerBinding extends BannerBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // The indicator is located by its view id and stored at bindings index 2; the banner at
        // index 1 and the root frame at index 0 are found by tag instead.
        viewsWithIds.put(R.id.memberBannerIndicator, 2);
    }

    private final FrameLayout rootFrame;


    public MemberBannerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private MemberBannerBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {

        // Only the tag-located views have their tags reset below; the indicator found by id is
        // left as it is.
        super(bindingComponent, root, 0, (PageIndicatorView) bindings[2], (TopBannerView) bindings[1]);

        this.banner.setTag(null);

        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs the pending bits; before this call the field starts at -1,
            // so hasPendingBindings reports true.
            mDirtyFlags = 0x2L;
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
        // A variable id other than 16 is ignored and false is returned; the String cast throws
        // ClassCastException for any other type.
        if (16 == variableId) {
            setBannerText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBannerText(String text) {
        this.text = text;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }


        java.lang.String text = this.text;

        // Both a new text (0x1) and a full invalidate (0x2) fall under mask 0x3, so a null key is
        // passed to selectBannerByKey just like any other value.
        if ((dirtyFlags & 0x3L) != 0) {

            this.banner.selectBannerByKey(text);
        }
    }
    /* flag mapping
        flag 0 (0x1L): text
        flag 1 (0x2L): null
    flag mapping end*/
}
