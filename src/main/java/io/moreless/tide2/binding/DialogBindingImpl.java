/*
 * Concrete binding for a dialog with an emoji icon, a title, a message and two buttons, built on
 * EmojiConfirmDialogBinding, which holds the variables and the button and text views. The icon
 * view and root layout are kept here. Each of the five setters owns one bit of dirtyFlags
 * (emojiRes 0x1, negativeText 0x2, message 0x4, positiveText 0x8, title 0x10), and invalidateAll
 * uses 0x20. executeBindings snapshots and clears the flags under the instance lock and refreshes
 * one view per variable whose bit, or the full-rebind bit, is set.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.extension.databinding.ImageBindings;

public class DialogBindingImpl extends EmojiConfirmDialogBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes =
      null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = null;
  }

  private final FrameLayout rootLayout;

  private final ImageView iconView;

  private long dirtyFlags = -1L;

  public DialogBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills 6 slots: the root at 0, the two text views at 1 and 2, the buttons at 3
    // and 4, and the icon at 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private DialogBindingImpl(DataBindingComponent bindingComponent, View root,  Object[] bindings) {
    super(bindingComponent, root, 0, (Button) bindings[3], (Button) bindings[4],
        (TextView) bindings[2], (TextView) bindings[1]);
    this.positiveButton.setTag(null);
    this.negativeButton.setTag(null);
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.iconView = (ImageView) bindings[5];
    this.iconView.setTag(null);
    this.titleView.setTag(null);
    this.messageView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 32 is bit 0x20, which no setter uses, so every mask in executeBindings (0x21 to 0x30)
        // matches after a full invalidate.
        dirtyFlags = 32;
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
    // Five ids are accepted. The value for id 36 is unboxed to int, so a null there throws
    // NullPointerException and a non-Integer throws ClassCastException.
    boolean variableSet = true;
    if (36 == variableId) {
      setEmojiRes((int) variable);
    }
    else if (79 == variableId) {
      setNegativeText((java.lang.CharSequence) variable);
    }
    else if (3 == variableId) {
      setMessage((java.lang.CharSequence) variable);
    }
    else if (46 == variableId) {
      setPositiveText((java.lang.CharSequence) variable);
    }
    else if (2 == variableId) {
      setTitle((java.lang.CharSequence) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTitle(java.lang.CharSequence title) {
    this.title = title;
    synchronized(this) {
      dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setMessage(java.lang.CharSequence message) {
    this.message = message;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setEmojiRes(int emojiRes) {
    this.emojiRes = emojiRes;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(36);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  public void setPositiveText(java.lang.CharSequence positiveText) {
    this.positiveText = positiveText;
    synchronized(this) {
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(46);
    super.requestRebind();
  }

  @Override
  public void setNegativeText(java.lang.CharSequence negativeText) {
    this.negativeText = negativeText;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(79);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // All five values are read on each pass, but only those whose bit is set are pushed to views.
    int emojiRes = this.emojiRes;
    java.lang.CharSequence negativeText = this.negativeText;
    java.lang.CharSequence positiveText = this.positiveText;
    java.lang.CharSequence message = this.message;
    java.lang.CharSequence title = this.title;

    // Each mask is one setter's bit plus 0x20. Example: after setMessage alone dirtyFlags is 0x4,
    // so only the 0x24 block runs.
    if ((dirtyFlags & 0x30L) != 0) {
      TextViewBindingAdapter.setText(this.positiveButton, title);
    }
    if ((dirtyFlags & 0x24L) != 0) {
      TextViewBindingAdapter.setText(this.negativeButton, message);
    }
    if ((dirtyFlags & 0x21L) != 0) {
      ImageBindings.setImageRes(this.iconView, emojiRes);
    }
    if ((dirtyFlags & 0x28L) != 0) {
      TextViewBindingAdapter.setText(this.titleView, positiveText);
    }
    if ((dirtyFlags & 0x22L) != 0) {
      TextViewBindingAdapter.setText(this.messageView, negativeText);
    }
  }
}
