/*
 * Abstract data binding that holds a label and a value as CharSequence variables with getters; it
 * exposes no views and declares no setters.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class LabelledTextBinding extends ViewDataBinding {
  protected CharSequence label;

  protected CharSequence value;

  protected LabelledTextBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

    public CharSequence getLabel() {
        return label;
    }

    public CharSequence getValue() {
        return value;
    }
}
