package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.preference.FeatureIntroductionPreference;

/**
 * Base binding for one feature-introduction page. It exposes titleView and an Introduction item.
 */
public abstract class FeatureIntroductionPageBinding extends ViewDataBinding  {

    public final TideTextView titleView;
    protected FeatureIntroductionPreference.Introduction item;

    protected FeatureIntroductionPageBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView introductionImage
        , TideTextView titleView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
    }

    public abstract void setItem(FeatureIntroductionPreference.Introduction item);

    public static FeatureIntroductionPageBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the introduction page with the given binding component.
     * @param inflater The LayoutInflater used to inflate the view.
     * @param root The parent of the inflated hierarchy.
     * @param attachToRoot true if root should have the inflated hierarchy added
     *   as a child
     */
    @Deprecated
    public static FeatureIntroductionPageBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The root is passed so the layout params of the inflated hierarchy come from the parent
        // even when attachToRoot is false.
        return (FeatureIntroductionPageBinding)inflateInternal(inflater, R.layout.page_feature_introduction, root, attachToRoot, bindingComponent);
    }

    public FeatureIntroductionPreference.Introduction getItem() {
        return item;
    }
}
