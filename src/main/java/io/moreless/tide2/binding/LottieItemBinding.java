/*
 * Concrete binding for a layout with a container, an image and a Lottie view. It maps the tree
 * into three slots, keeps the image in a private field and binds no variables. Its only work
 * happens after a full invalidation, when executeBindings marks the image visible through
 * ShapeBindings.setVisible. setVariable returns true for any id without storing anything.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
public class LottieItemBinding extends LottieBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the Lottie view is found by id, at slot 2. The container at slot 0 and the image at
        // slot 1 are located by tag.
        sViewsWithIds.put(R.id.itemLottie, 2);
    }

    private final androidx.appcompat.widget.AppCompatImageView itemImage;
    /**
     * Only bit 0x1 is used, and only invalidateAll sets it, since this binding has no setters.
     */
    private long mDirtyFlags = -1L;

    public LottieItemBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots, one more than the highest index (2) in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LottieItemBinding(
            final DataBindingComponent bindingComponent,
            final View root,
            final Object[] bindings
    ) {
        super(
                bindingComponent,
                root,
                0,
                (android.widget.FrameLayout) bindings[0],
                (io.moreless.tide3.base.view.TideLottieAnimationView) bindings[2]
        );
        // initialize components
        this.container.setTag(null);
        // The image has no field in the base class, so this subclass keeps it to drive its
        // visibility.
        this.itemImage = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.itemImage.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs on the first pass after construction and after each invalidateAll, and passes true
        // to ShapeBindings.setVisible each time.
        if ((dirtyFlags & 0x1L) != 0) {
            io.moreless.tide2.extension.databinding.ShapeBindings.setVisible(this.itemImage, true);
        }
    }
}
