/*
 * Drives the visibility of a divider and the footer text from a single footer flag.
 * setFooterVisible stores the flag, sets dirty bit 0x1 and requests a rebind. executeBindings
 * later takes and clears the flags under the lock and gives both views View.VISIBLE or View.GONE.
 * invalidateAll forces the same pass through bit 0x2.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import com.google.android.flexbox.FlexboxLayout;

import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;

public class AboutBinding extends AboutBaseBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Only four views are found by id, in slots 3 to 6. Slots 0 to 2 are the actions layout, the
   * divider and the footer text, which makes 7 slots.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.aboutBottomActions, 3);
    sViewsWithIds.put(R.id.memberFaq, 4);
    sViewsWithIds.put(R.id.bottomItems, 5);
    sViewsWithIds.put(R.id.navigationBottomSpace, 6);
  }

  // views
  private final LinearLayout actionsLayout;

  private final View bottomDivider;

  /**
   * Starts with all bits set; the constructor's invalidateAll replaces this with 0x2.
   */
  private long dirtyFlags = -1;

  public AboutBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private AboutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (FlexboxLayout) bindings[3], (ConstraintLayout) bindings[5],
        (TextView) bindings[4], (WindowInsetsSpace) bindings[6], (TextView) bindings[2]);
    this.actionsLayout = (LinearLayout) bindings[0];
    this.actionsLayout.setTag(null);
    this.bottomDivider = (View) bindings[1];
    this.bottomDivider.setTag(null);
    this.footerText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // Copying then clearing under the lock means a setter that runs during this pass sets its bit
    // again and causes another rebind.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    boolean footerVisible = this.footerVisible;
    int footerVisibility = 0;

    // Mask 0x3 accepts the setter bit or the invalidate bit. For example, after
    // setFooterVisible(false) the flags are 0x1, so both views become GONE.
    if ((dirtyFlags & 0x3L) != 0) {

      footerVisibility = ((footerVisible) ? (View.VISIBLE) : (View.GONE));
      if ((dirtyFlags & 0x3L) != 0) {
        if (footerVisible) {
          dirtyFlags |= 0x8L;
        } else {
          dirtyFlags |= 0x4L;
        }
      }
    }

    if ((dirtyFlags & 0x3L) != 0) {
      this.bottomDivider.setVisibility(footerVisibility);
      this.footerText.setVisibility(footerVisibility);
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
    // Id 33 is the only variable handled. The value is unboxed, so it must be a non-null Boolean,
    // and any other id returns false.
    if (33 == variableId) {
      setFooterVisible((Boolean) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setFooterVisible(boolean footerVisible) {
    this.footerVisible = footerVisible;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(33);
    super.requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
