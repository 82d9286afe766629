/*
 * Concrete binding that shows a single drawable resource in an ImageView. setIconRes or
 * setVariable with id 13 stores the id in the inherited iconRes field, sets a dirty bit and
 * requests a rebind. executeBindings later copies the dirty bits and clears them under the lock,
 * then passes iconRes to ImageBindings.setImageRes. invalidateAll forces the same path without a
 * new value.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImageItemBinding extends ImageViewBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds = null;
  /**
   * Dirty bits are 0x1 for iconRes and 0x2 for a full invalidate; the initial -1 marks every bit
   * as pending until the constructor's invalidateAll replaces it.
   */
  private long mDirtyFlags = -1L;

  public ImageItemBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings collects one view, at index 0, the ImageView itself, which the private
    // constructor casts and hands to the base class.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
  }

  private ImageItemBinding(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[0]);
    this.iconView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, so any earlier pending bits are replaced by the full-invalidate
      // bit alone; that bit still passes the 0x3 check in executeBindings.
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
    // The cast to Integer is unboxed for setIconRes, so a null variable throws
    // NullPointerException instead of returning false.
    if (13 == variableId) {
      setIconRes((Integer) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setIconRes(int iconRes) {
    this.iconRes = iconRes;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /* flag mapping
      flag 0 (0x1L): iconRes
      flag 1 (0x2L): null
  flag mapping end*/

  @Override
  protected void executeBindings() {
    // Copies the dirty bits and clears them inside one synchronized block, so a setter that runs
    // during binding sets fresh bits for the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }


    int iconRes = this.iconRes;

    // Mask 0x3 covers both iconRes and invalidate; for example, after setIconRes alone the flags
    // are 0x1, and 0x1 & 0x3 is nonzero, so the image is set.
    if ((dirtyFlags & 0x3L) != 0) {

      io.moreless.tide2.extension.databinding.ImageBindings.setImageRes(this.iconView, iconRes);
    }
  }
}
