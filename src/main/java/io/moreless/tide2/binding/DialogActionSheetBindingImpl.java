/*
 * Concrete binding that copies the text variable into the dialog's title view; the recycler view
 * is only looked up by id and gets no binding. setText raises bit 0x1 and invalidateAll sets bit
 * 0x2. executeBindings clears both under the instance lock and sets the title when either was
 * raised.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
public class DialogActionSheetBindingImpl extends DialogActionSheetBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes =
      null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The recycler view takes slot 2 because it is found by id alone; slot 0 is the root and slot
    // 1 the bound title.
    sViewsWithIds.put(R.id.recyclerView, 2);
  }

  private final LinearLayout rootLayout;
  private long dirtyFlags = -1L;

  public DialogActionSheetBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private DialogActionSheetBindingImpl(DataBindingComponent bindingComponent, View root,  Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[1], (RecyclerView) bindings[2]
        );
    this.titleView.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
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
    // Id 79 is the only variable accepted; other ids leave state unchanged and return false.
    if (79 == variableId) {
      setText((java.lang.CharSequence) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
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
      // Snapshot-and-clear under the lock keeps a setText that arrives during binding from being
      // dropped: its bit lands in the fresh field for the next pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.CharSequence Text = this.text;

    if ((dirtyFlags & 0x3L) != 0) {
      // A null text leaves the title empty.
      TextViewBindingAdapter.setText(this.titleView, Text);
    }
  }
}
