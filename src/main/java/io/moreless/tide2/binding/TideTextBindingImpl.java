/*
 * Binds two CharSequence variables, title and subtitle, to two TideTextView children of a
 * RelativeLayout. Each setter stores its value in a field of TextPairBinding, sets its own dirty
 * bit and asks for a rebind. executeBindings then rewrites only the text views whose own bit or
 * the catch-all bit is set. Views are found purely by binding tags, so no layout id map is needed.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.common.view.TideTextView;

public class TideTextBindingImpl extends TextPairBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  private final RelativeLayout rootLayout;
  private final TideTextView titleView;
  private final TideTextView subtitleView;

  public TideTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    // Three slots: the root at 0, the title view at 1 and the subtitle view at 2.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private TideTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleView = (io.moreless.tide2.common.view.TideTextView) bindings[1];
    this.titleView.setTag(null);
    this.subtitleView = (io.moreless.tide2.common.view.TideTextView) bindings[2];
    this.subtitleView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is included in both the 0x5 and 0x6 masks, so an invalidation rewrites both texts.
        dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Each id maps to one setter; anything else returns false and leaves the binding unchanged.
    if (79 == variableId) {
      setTitle((CharSequence) variable);
    }
    else if (76 == variableId) {
      setSubtitle((CharSequence) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setSubtitle(CharSequence subtitle) {
    this.mSubtitle = subtitle;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(76);
    super.requestRebind();
  }

  public void setTitle(CharSequence title) {
    this.mTitle = title;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(79);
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
      dirtyFlags = this.dirtyFlags;
      // Copying and zeroing under the lock means a setter running during this pass schedules
      // another one.
      this.dirtyFlags = 0;
    }
    CharSequence title = this.mTitle;
    CharSequence subtitle = this.mSubtitle;

    // For example, setTitle alone leaves dirtyFlags at 0x1, which passes 0x5 but not 0x6, so only
    // the title view is written.
    if ((dirtyFlags & 0x5L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
    }
    if ((dirtyFlags & 0x6L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subtitle);
    }
  }
  // dirty flag
  private  long dirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): title
      flag 1 (0x2L): subtitle
      flag 2 (0x4L): null
  flag mapping end*/
}
