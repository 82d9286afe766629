/*
 * Abstract data-binding base for a feedback screen with email and content inputs, a list, a
 * progress bar and a submit button.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.FixedTextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;

public abstract class FeedbackBinding extends ViewDataBinding {
  /**
   * Takes every feedback view but stores none as a field; only the component, root and local field
   * count go to ViewDataBinding, so no view can be reached through this class.
   */
  protected FeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputLayout contentInputLayout, FixedTextInputEditText emailEdit,
      TextInputLayout emailInputLayout, FixedTextInputEditText feedbackContentEdit,
      WindowInsetsSpace navigationBarSpace, ProgressBar progressBar, RecyclerView recyclerView,
      WindowInsetsSpace statusBarSpace, TideButton submitBtn, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
