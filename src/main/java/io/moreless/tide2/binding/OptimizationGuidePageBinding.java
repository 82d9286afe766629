/*
 * Abstract data-binding base for one page of the optimization guide. It exposes the content, image
 * and title views and one bound value, the page, whose setter a subclass supplies. The inflate
 * methods build the page_optimization_guide layout through ViewDataBinding.inflateInternal, with
 * the default component unless one is given, and return the result as this type; getPage returns
 * whatever setPage last stored.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideImageViewEx;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.model.guide.OptimizationGuide;

public abstract class OptimizationGuidePageBinding extends ViewDataBinding {
  @NonNull
  public final TextView contentView;

  @NonNull
  public final TideImageViewEx imageView;

  @NonNull
  public final TideTextView titleView;

  protected OptimizationGuide.Page page;

  /**
   * Also receives the scroll container, both insets spaces and the action space, but keeps no
   * field for any of them.
   */
  protected OptimizationGuidePageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView contentView, ScrollView pageContentContainer, TideImageViewEx imageView,
      WindowInsetsSpace pageNavigationBarSpace, WindowInsetsSpace pageStatusBarSpace,
      TideTextView titleView, Space pagesActionSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentView = contentView;
    this.imageView = imageView;
    this.titleView = titleView;
  }

  public abstract void setPage(@Nullable OptimizationGuide.Page page);

  @NonNull
  public static OptimizationGuidePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot pass unchanged to the four-argument form.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OptimizationGuidePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ((OptimizationGuidePageBinding)ViewDataBinding.inflateInternal(inflater, R.layout.page_optimization_guide, root, attachToRoot, component));
  }

    public OptimizationGuide.Page getPage() {
        return page;
    }
}
