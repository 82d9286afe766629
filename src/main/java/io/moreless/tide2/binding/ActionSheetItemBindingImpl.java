/*
 * Concrete binding for an action-sheet row that shows an ActionSheetItem's title and icon and runs
 * its action when the row is tapped. setAction raises bit 0x1 of dirtyFlags, invalidateAll sets
 * bit 0x2, and each change asks the library to rebind. executeBindings then takes and clears the
 * flags under the instance lock and updates only the views whose bits are set. The row's click
 * listener hands taps back to this binding, so a tap acts on whatever item is current at that
 * moment.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.listener.ClickListener;
import io.moreless.tide2.listener.ClickListener.ClickCallback;
import io.moreless.tide3.scene.sheet.ActionSheetFragment.ActionSheetItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ActionSheetItemBindingImpl extends ActionSheetItemBinding implements ClickCallback {

  private static final ViewDataBinding.IncludedLayouts sIncludes =
      null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = null;
  }

  private final LinearLayout rootLayout;

  private final View.OnClickListener mCallback1;

  /**
   * Starts at -1 so every bit reads as dirty until the constructor's invalidateAll resets it to 2.
   */
  private long dirtyFlags = -1L;

  public ActionSheetItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills 3 slots: index 0 is the root LinearLayout, 1 the icon and 2 the label,
    // matching the casts below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ActionSheetItemBindingImpl(DataBindingComponent bindingComponent, View root,  Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2]
        );
    this.iconView.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.labelView.setTag(null);
    setRootTag(root);
    // Created once and attached only on a full rebind (bit 0x2). The tap handler reads this.action
    // at click time, so the listener need not be reattached when the item changes.
    mCallback1 = new ClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 marks a full rebind. Any pending 0x1 is overwritten, but executeBindings tests
        // 0x3 and reads the current item, so nothing is missed.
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
    if (1 == variableId) {
      setAction((ActionSheetItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setAction(ActionSheetItem Action) {
    this.action = Action;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    // Notifies observers of property 1 and schedules a rebind; the views change only when
    // executeBindings runs, not here.
    notifyPropertyChanged(1);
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
      // Copying and clearing under the lock means a setter called during binding sets fresh bits
      // for the next pass instead of having them wiped.
      this.dirtyFlags = 0;
    }
    int actionIcon = 0;
    int iconViewAndroidVisibility = 0;
    java.lang.CharSequence actionTitle = null;
    ActionSheetItem action = this.action;
    boolean actionIconNotEquals0 = false;

    if ((dirtyFlags & 0x3L) != 0) {
      // With a null item the title stays null and the icon 0, so the label is cleared and the icon
      // is hidden.
      if (action != null) {
        actionTitle = action.getTitle();
        actionIcon = action.getIcon();
      }
      actionIconNotEquals0 = (actionIcon) != (0);
      if((dirtyFlags & 0x3L) != 0) {
        if(actionIconNotEquals0) {
            dirtyFlags |= 0x8L;
        }
        else {
            dirtyFlags |= 0x4L;
        }
      }
      // Example: an icon of 0 gives GONE, and any other resource id gives VISIBLE.
      iconViewAndroidVisibility = ((actionIconNotEquals0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    if ((dirtyFlags & 0x3L) != 0) {
      ImageBindings.setImageRes(this.iconView, actionIcon);
      this.iconView.setVisibility(iconViewAndroidVisibility);
      TextViewBindingAdapter.setText(this.labelView, actionTitle);
    }
    if ((dirtyFlags & 0x2L) != 0) {
      this.rootLayout.setOnClickListener(mCallback1);
    }
  }
  // callback impls
  @Override
  public final void onItemClick(int _internalCallbackId, View callbackArg_0) {
    // action
    ActionSheetItem action = this.action;
    // action != null
    boolean actionJavaLangObjectNull = false;
    // action.getAction()
    Function0<Unit> actionAction = null;
    // action.getAction() != null
    boolean actionJavaLangObjectNull1 = false;



    actionJavaLangObjectNull = (action) != (null);
    // A tap does nothing if no item is set or the item has no action; otherwise the action runs
    // once per tap. The callback id is ignored because this binding has only one callback.
    if (actionJavaLangObjectNull) {


      actionAction = action.getAction();

      actionJavaLangObjectNull1 = (actionAction) != (null);
      if (actionJavaLangObjectNull1) {
        // action.getAction().invoke()
        Unit ActionInvokeResult = actionAction.invoke();
      }
    }
  }
}
