/*
 * Concrete TitleTextBinding for a section header that writes the text variable into the title
 * view. setText raises bit 0x1 and invalidateAll sets bit 0x2. executeBindings snapshots and
 * clears them under the instance lock and sets the title when either is raised. The view found by
 * the sectionAll id is passed to the base class as its detail view and gets no binding here.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
public class SectionTitleBindingImpl extends TitleTextBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes =
      null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // sectionAll takes slot 2 of the three slots filled by mapBindings; slot 1 is the bound title
    // and slot 0 the root.
    sViewsWithIds.put(R.id.sectionAll, 2);
  }

  private final ConstraintLayout rootLayout;
  private long dirtyFlags = -1L;

  public SectionTitleBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private SectionTitleBindingImpl(DataBindingComponent bindingComponent, View root,  Object[] bindings) {
    // Argument order matters: the base constructor takes the detail view first and the title view
    // second, so slot 2 goes first.
    super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[1]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 2;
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
    if (79 == variableId) {
      setText((java.lang.CharSequence) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Stores into the base class's text field, which getText returns, then marks bit 0x1 and
   * schedules a rebind.
   */
  public void setText(java.lang.CharSequence Text) {
    this.text = Text;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(79);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.CharSequence Text = this.text;

    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.titleView, Text);
    }
  }
}
