/*
 * Abstract binding base for the optimization guide layout. It holds the button, icon, summary and
 * title views and stores the guide variable, which getGuide returns, while setGuide is left to a
 * subclass. The static inflate methods build a binding from R.layout.item_optimization_guide.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.guide.OptimizationGuide;

public abstract class OptimizationGuideBindingBase extends ViewDataBinding {
    // views
    public final TideButton actionButton;
    public final AppCompatImageView icon;
    public final TideTextView summaryText;
    public final TideTextView titleText;
    // variables
    protected OptimizationGuide guide;

    protected OptimizationGuideBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
        TideButton actionButton, AppCompatImageView icon, TideTextView summaryText, TideTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.icon = icon;
        this.summaryText = summaryText;
        this.titleText = titleText;
    }
    public abstract void setGuide(OptimizationGuide guide);

    public static OptimizationGuideBindingBase inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        // Supplies the default binding component and defers to the four-argument form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static OptimizationGuideBindingBase inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The inflated binding is cast to this base type, so a binding of any other type for that
        // layout would throw ClassCastException.
        return (OptimizationGuideBindingBase) ViewDataBinding.inflateInternal(inflater, R.layout.item_optimization_guide, root, attachToRoot, bindingComponent);
    }

    public OptimizationGuide getGuide() {
        return guide;
    }
}
