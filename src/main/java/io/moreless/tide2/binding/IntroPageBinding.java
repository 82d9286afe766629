/*
 * Abstract binding for layout_page_intro that exposes its image view, subtitle view and title
 * view, plus the IntroPage variable. Subclasses implement setIntroPage, and the static inflate
 * methods create the concrete binding for this layout.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.IntroActivity;

public abstract class IntroPageBinding extends ViewDataBinding {
    // views
    public final ImageView pageImage;
    public final TextView subtitleText;
    public final TextView titleText;
    // variables
    protected IntroActivity.IntroPage mIntroPage;

    protected IntroPageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView PageImage
        , TextView SubtitleText
        , TextView TitleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pageImage = PageImage;
        this.subtitleText = SubtitleText;
        this.titleText = TitleText;
    }
    public abstract void setIntroPage(io.moreless.tide2.activity.IntroActivity.IntroPage IntroPage);
    public static IntroPageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; attachToRoot decides whether the inflated view is
        // added to root.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static IntroPageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // inflateInternal inflates R.layout.layout_page_intro and returns the binding object
        // created for it.
        return (IntroPageBinding)inflateInternal(inflater, R.layout.layout_page_intro, root, attachToRoot, bindingComponent);
    }

    public IntroActivity.IntroPage getIntroPage() {
        // Returns the value last passed to setIntroPage, or null before the first call.
        return mIntroPage;
    }
}
