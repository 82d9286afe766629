/*
 * Concrete binding for the breath-mode screen that turns a BreathMode into subtitle text and the
 * list of bubble attributes drawn by the BubbleView. setBreathMode sets bit 0x1 of dirtyFlags and
 * invalidateAll sets bit 0x2. executeBindings snapshots and clears the flags under the instance
 * lock; if either bit is set, it recomputes both outputs from the current mode. The mode's
 * description needs a Context, which it takes from the root view.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.BubbleView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.helper.BreathBubbles;
import io.moreless.tide2.model.BreathMode;
import io.moreless.tide3.base.view.picker.ValuePicker;

import java.util.List;

public class BreathModeFragmentBindingImpl extends BreathModeFragmentBinding  {

  private static final ViewDataBinding.IncludedLayouts sparseIds =
      null;

  private static final SparseIntArray sparseIdsValues;

  static {
    // Views that have ids but no binding expression get slots 3 to 6 in the array that mapBindings
    // fills. Slots 0 to 2 hold the bound root, bubble view and subtitle.
    sparseIdsValues = new SparseIntArray();
    sparseIdsValues.put(R.id.durationPickerParentContainer, 3);
    sparseIdsValues.put(R.id.durationPickerContainer, 4);
    sparseIdsValues.put(R.id.durationPicker, 5);
    sparseIdsValues.put(R.id.breathCountLabel, 6);
  }

  private long dirtyFlags = -1L;

  public BreathModeFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 7 is the total slot count, covering indices 0 through 6 used by the constructor casts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sparseIds, sparseIdsValues));
  }

  private BreathModeFragmentBindingImpl(DataBindingComponent bindingComponent, View root,  Object[] bindings) {
    super(bindingComponent, root, 0, (AppCompatTextView) bindings[6], (BubbleView) bindings[1],
        (ConstraintLayout) bindings[0], (TideTextView) bindings[2], (ValuePicker) bindings[5],
        (ConstraintLayout) bindings[4], (FrameLayout) bindings[3]
        );
    this.bubbleView.setTag(null);
    this.rootLayout.setTag(null);
    this.subtitleView.setTag(null);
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
    // Only id 47 is accepted; any other id returns false, so the caller can tell the variable was
    // not set here.
    if (47 == variableId) {
      setBreathMode((BreathMode) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setBreathMode(BreathMode BreathMode) {
    this.breathMode = BreathMode;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(47);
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
    String subtitleViewAndroidTextSub = null;
    List<BubbleView.BubbleAttr> bubblesBubbleView = null;
    BreathMode breathMode = this.breathMode;

    if ((dirtyFlags & 0x3L) != 0) {
      BreathMode.Description desc = null;
      BreathMode.Style style = null;
      if (breathMode != null) {
        // Both values stay null when no mode is set, so the subtitle is cleared and createBubbles
        // receives null.
        desc = breathMode.description(getRoot().getContext());
        style = breathMode.getStyle();
      }
      if (desc != null) {
        subtitleViewAndroidTextSub = desc.getSubtitle();
      }
      // Bubbles are rebuilt from the style on every pass where bit 0x1 or 0x2 is set, even if the
      // style is unchanged.
      bubblesBubbleView = BreathBubbles.createBubbles(style);
    }
    if ((dirtyFlags & 0x3L) != 0) {
      bubbleView.setBubbleAttrs(bubblesBubbleView);
      TextViewBindingAdapter.setText(this.subtitleView, subtitleViewAndroidTextSub);
    }
  }
}
