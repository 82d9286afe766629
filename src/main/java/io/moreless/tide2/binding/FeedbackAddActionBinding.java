/*
 * Data binding for the feedback add-action item layout; it declares no views or variables of its
 * own. It only inflates that layout through the data binding library, using the default binding
 * component unless one is passed, and casts the result to this type.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
public abstract class FeedbackAddActionBinding extends ViewDataBinding {
  protected FeedbackAddActionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public static FeedbackAddActionBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeedbackAddActionBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (FeedbackAddActionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_feedback_add_action, root, attachToRoot, component);
  }

}
