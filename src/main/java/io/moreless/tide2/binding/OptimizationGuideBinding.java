/*
 * Declares an abstract binding for the optimization guide screen, holding a page position and an
 * OptimizationGuide, and exposing the tab layout, action button and description view. Subclasses
 * implement setPosition and setGuide, and the getters return what those setters last stored, 0 and
 * null before any set.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.Space;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.moreless.tide2.common.view.TideTextButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.model.guide.OptimizationGuide;

public abstract class OptimizationGuideBinding extends ViewDataBinding {
      protected int position;
      protected OptimizationGuide guide;

      public final TideTextView descriptionView;
      public final TideTextButton actionButton;
      public final TabLayout tabLayout;

      /**
       * Of the thirteen view parameters, only tabLayout, actionButton and descriptionView are kept
       * as fields.
       */
      protected OptimizationGuideBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewPager pager, TabLayout tabLayout, WindowInsetsSpace header, Space descriptionSpaceBack, Space descriptionSpaceFront, Space actionButtonSpace, TideTextButton actionButton, Space edgeSpace, TideTextView descriptionView, WindowInsetsSpace footer, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
            this.tabLayout = tabLayout;
            this.actionButton = actionButton;
            this.descriptionView = descriptionView;
      }

      public abstract void setPosition(int position);

      public abstract void setGuide(OptimizationGuide guide);

    public int getPosition() {
        return position;
    }

    public OptimizationGuide getGuide() {
        return guide;
    }
}
