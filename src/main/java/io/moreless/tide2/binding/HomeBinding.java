/*
 * Binds a home layout that has no variables. The constructor locates eight views and hands them to
 * the superclass, and each rebind only clears the dirty flags, so nothing here updates the views
 * from data.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;

public class HomeBinding extends LayoutBaseBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view id to its slot in the array from mapBindings. For example, R.id.recyclerView is
   * slot 1 and is cast to RecyclerView; slot 0 has no id entry, and the array holds 8 entries.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recyclerView, 1);
    sViewsWithIds.put(R.id.ll_top, 2);
    sViewsWithIds.put(R.id.v_top_bg, 3);
    sViewsWithIds.put(R.id.v_space, 4);
    sViewsWithIds.put(R.id.ll_title, 5);
    sViewsWithIds.put(R.id.iv_left_first, 6);
    sViewsWithIds.put(R.id.tv_title_manager, 7);
  }

  /**
   * Starts at -1 so a binding is pending; invalidateAll then sets it to the single bit 0x1.
   */
  private long dirtyFlags = -1;

  public HomeBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private HomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[6], (LinearLayout) bindings[5],
        (RelativeLayout) bindings[2], (RelativeLayout) bindings[0],
        (RecyclerView) bindings[1], (TextView) bindings[7], (WindowInsetsSpace) bindings[4],
        (View) bindings[3]);
    this.header.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // There is nothing to apply, so a rebind only clears the flags, and hasPendingBindings returns
    // false afterwards.
    synchronized (this) {
      this.dirtyFlags = 0;
    }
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
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x1;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
