/*
 * Abstract data binding for the breath-mode screen. It exposes the bubble view, the root
 * constraint layout and the subtitle text view, holds the BreathMode being shown, and inflates the
 * screen layout through the data binding library. Subclasses implement setBreathMode to store the
 * mode and schedule a rebind, and getBreathMode returns the stored value.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.BubbleView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.BreathMode;
import io.moreless.tide3.base.view.picker.ValuePicker;

public abstract class BreathModeFragmentBinding extends ViewDataBinding {
  public final BubbleView bubbleView;

  public final ConstraintLayout rootLayout;

  public final TideTextView subtitleView;

  /**
   * Null until setBreathMode is called; the concrete binding treats null as having no description
   * and no style.
   */
  protected BreathMode breathMode;

  protected BreathModeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView breathCountLabel, BubbleView bubbleView,
      ConstraintLayout rootLayout, TideTextView subtitleView, ValuePicker durationPicker,
      ConstraintLayout durationPickerContainer, FrameLayout durationPickerParentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bubbleView = bubbleView;
    this.rootLayout = rootLayout;
    this.subtitleView = subtitleView;
  }

  /**
   * Implementations must store the mode in breathMode before rebinding, because the rebind reads
   * that field.
   */
  public abstract void setBreathMode(BreathMode breathMode);

  public static BreathModeFragmentBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BreathModeFragmentBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (BreathModeFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.v3_fragment_breath_mode, root, attachToRoot, component);
  }

    public BreathMode getBreathMode() {
        return breathMode;
    }
}
