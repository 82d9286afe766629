/*
 * Abstract binding for a guide page item: it holds the action button, image, title and description
 * views plus the current GuidePage, and declares the setter that a concrete binding implements.
 * The static inflate methods build the view tree from R.layout.item_guide_page and cast the result
 * to this type.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideImageViewEx;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.GuidePage;

public abstract class GuidePageItemBinding extends ViewDataBinding {

    public final TideButton actionButton;
    public final TideImageViewEx imageView;
    public final TideTextView titleView;
    public final TideTextView descView;
    /**
     * Holds the last page given to setGuidePage, possibly null; getGuidePage returns it as it
     * stands.
     */
    protected GuidePage mGuidePage;

    protected GuidePageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TideButton actionButton, TideImageViewEx imageView,
        TideTextView titleView, TideTextView descView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.imageView = imageView;
        this.titleView = titleView;
        this.descView = descView;
    }
    public abstract void setGuidePage(GuidePage guidePage);

    public static GuidePageItemBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component. root and attachToRoot keep their
        // LayoutInflater meaning.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static GuidePageItemBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object component) {
        // The cast expects item_guide_page to inflate into a binding of this type.
        return (GuidePageItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_guide_page, root, attachToRoot, component);
    }

    public GuidePage getGuidePage() {
        return mGuidePage;
    }
}
