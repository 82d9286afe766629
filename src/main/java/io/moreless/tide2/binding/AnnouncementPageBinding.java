/*
 * Abstract data-binding holder for the item_announcement_page layout. It keeps the views a
 * concrete subclass binds and three bound variables: a start point, an end point and the
 * announcement content, whose setters subclasses implement. Static factories inflate the layout
 * through ViewDataBinding.inflateInternal. The inflate and inflateWithGroup entry points pass
 * DataBindingUtil's default component to the component-taking variants. The getters return the
 * protected fields, which start as null.
 */
package io.moreless.tide2.binding;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide2.common.view.TideImageViewEx;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.Announcement;

public abstract class AnnouncementPageBinding extends ViewDataBinding {

    // views
    public final TideImageViewEx imageView;
    public final Button actionButton;
    public final View divider;
    public final TideCardView card;
    public final AppCompatImageView icon;
    public final TextView titleText;
    public final TideTextView contentText;
    public final LinearLayout bottomContainer;
    public final TextView dateText;
    public final TextView hintText;
    public final TextView linkText;

    // variables
    protected Point startPoint;
    protected Point endPoint;
    protected Announcement.Content content;

    public abstract void setStartPoint(Point startPoint);
    public abstract void setEndPoint(Point endPoint);
    public abstract void setContent(Announcement.Content content);

    /**
     * A concrete subclass calls this with views already found in the inflated layout. The
     * superclass receives the binding component, the root view and the number of observable local
     * fields. Only the view arguments that have a matching field are stored.
     */
    protected AnnouncementPageBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            TideImageViewEx imageView,
            Button actionButton,
            View divider,
            TideCardView card,
            Space space3,
            AppCompatImageView icon,
            TextView titleText,
            ScrollView scrollView,
            TideTextView contentText,
            LinearLayout bottomContainer,
            TextView dateText,
            TextView hintText,
            TextView linkText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.actionButton = actionButton;
        this.divider = divider;
        this.card = card;
        this.icon = icon;
        this.titleText = titleText;
        this.contentText = contentText;
        this.bottomContainer = bottomContainer;
        this.dateText = dateText;
        this.hintText = hintText;
        this.linkText = linkText;
    }

    /**
     * Inflates without a parent, so the root view is neither attached nor given parent layout
     * params. The caller must add getRoot() to a container itself.
     */
    public static AnnouncementPageBinding inflate(LayoutInflater inflater) {
        return inflateWithComponentNoGroup(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static AnnouncementPageBinding inflateWithGroup(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AnnouncementPageBinding inflateWithComponent(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The layout id is fixed here, so every factory produces the same item_announcement_page
        // tree. When attachToRoot is true, the inflated view is added to root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_announcement_page, root, attachToRoot,
                bindingComponent);
    }

    @Deprecated
    public static AnnouncementPageBinding inflateWithComponentNoGroup(
            LayoutInflater inflater, Object bindingComponent) {
        // A null parent with attachToRoot false is the detached case used by
        // inflate(LayoutInflater).
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_announcement_page, null, false,
                bindingComponent);
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public Announcement.Content getContent() {
        return content;
    }
}
