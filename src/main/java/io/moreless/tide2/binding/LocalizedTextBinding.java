/*
 * Shows a Group2 item's localized name and description in two text views and hides the description
 * for one style type. setItem stores the item, marks bit 0x1 and requests a rebind.
 * executeBindings snapshots and clears the flags under the lock, resolves each LocalizedString
 * against the root view's Context, then writes the texts and the description's visibility.
 * invalidateAll uses bit 0x2, and both bits pass the same 0x3 check.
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
import io.moreless.tide2.content.Group2;
import io.moreless.tide2.model.LocalizedString;

public class LocalizedTextBinding extends LocalizedTextBaseBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Only the section view is found by id, at slot 3, and it becomes the superclass's extra text;
   * slots 0 to 2 are the root layout, title and description.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.sectionAll, 3);
  }

  // views
  private final ConstraintLayout rootLayout;

  /**
   * Starts with all bits set; the constructor's invalidateAll narrows it to 0x2 so the first pass
   * binds whatever item is set.
   */
  private long dirtyFlags = -1;

  public LocalizedTextBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private LocalizedTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[3], (TextView) bindings[2],
        (TextView) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.descriptionText.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    int descriptionVisibility = 0;
    Group2.Style style = null;
    String localizedStringItemDescriptionToString = null;
    LocalizedString localizedStringItemDescription = null;
    LocalizedString localizedStringItemTitle = null;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    Group2 item = this.item;
    String localizedStringItemTitleToString = null;

    if ((dirtyFlags & 0x3L) != 0) {

      // a style of type 6 hides the description
      boolean styleType6 = false;

      // A null item leaves name, description and style null, so both texts are set to null. The
      // description stays visible, because the missing style is read as type 0.
      if (item != null) {
        localizedStringItemTitle = item.getName();
        localizedStringItemDescription = item.getDescription();
        style = item.getStyle();
      }
      if (localizedStringItemTitle != null) {
        localizedStringItemTitleToString = localizedStringItemTitle
            .toString(this.getRoot()
                .getContext());
      }
      if (localizedStringItemDescription != null) {
        localizedStringItemDescriptionToString = localizedStringItemDescription
            .toString(this.getRoot()
                .getContext());
      }

      // Example: style type 6 gives GONE for the description, and any other type or no style gives
      // VISIBLE.
      styleType6 = (style != null ? style.getType() : 0) == 6;
      if ((dirtyFlags & 0x3L) != 0) {
        if (styleType6) {
          dirtyFlags |= 0x8L;
        } else {
          dirtyFlags |= 0x4L;
        }
      }
      descriptionVisibility = ((styleType6) ? (View.GONE) : (View.VISIBLE));
    }

    // The description text is written even when it is hidden, so it is already current if a later
    // item shows it.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.descriptionText, localizedStringItemDescriptionToString);
      this.descriptionText.setVisibility(descriptionVisibility);
      TextViewBindingAdapter.setText(this.titleText, localizedStringItemTitleToString);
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
    // Id 31 is the item variable; the method returns false for other ids to report that they are
    // not handled here.
    if (31 == variableId) {
      setItem((Group2) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(Group2 item) {
    this.item = item;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(31);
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
