/*
 * Defines the typed binding for the announcement item layout: public final references to its
 * views, protected fields for the read flag, padding, offset, content and announcement, getters
 * over those fields, and abstract setters that a concrete subclass must implement. Callers get an
 * instance through the static inflate overloads, which inflate R.layout.item_notice and cast the
 * result to this type. Once created, the caller pushes data in through the setters, and the
 * subclass applies it to the views.
 */
package io.moreless.tide2.binding;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide2.common.view.TideImageViewEx;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.Announcement;

public abstract class AnnouncementBinding extends ViewDataBinding {
    protected boolean read;
    protected Point padding;
    protected Point offset;
    protected Announcement.Content content;
    protected Announcement announcement;

    public final AppCompatTextView titleView;
    public final View footerView;
    public final View dividerView;
    public final TideTextView contentView;
    public final TextView dateView;
    public final TideImageViewEx bannerView;
    public final TideImageViewEx thumbnailView;

    /**
     * Constructor parameters are stored under different field names: iconView becomes
     * thumbnailView, nameView becomes titleView, optionView becomes dividerView, picView becomes
     * bannerView, descView becomes contentView and endView becomes footerView; itemLayout gets no
     * field.
     */
    protected AnnouncementBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  TideImageViewEx iconView, AppCompatTextView nameView, View optionView, TideCardView itemLayout, TideImageViewEx picView,
                                  TextView dateView, TideTextView descView, View endView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnailView = iconView;
        this.titleView = nameView;
        this.dividerView = optionView;
        this.bannerView = picView;
        this.dateView = dateView;
        this.contentView = descView;
        this.footerView = endView;
    }

    public abstract void setRead(boolean read);

    public abstract void setPadding(Point padding);

    public abstract void setOffset(Point offset);

    public abstract void setContent(Announcement.Content content);

    public abstract void setAnnouncement(Announcement announcement);

    /**
     * Delegates to the four-argument overload and passes whatever component DataBindingUtil
     * currently holds as its default, so binding adapters resolve against that component.
     */
    public static AnnouncementBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AnnouncementBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The layout id is fixed here, so every call inflates item_notice whatever the caller
        // passes; the cast assumes that layout produces an AnnouncementBinding.
        return ((AnnouncementBinding) inflateInternal(inflater, R.layout.item_notice, root, attachToRoot, component));
    }

    /**
     * Getters return whatever a subclass setter last stored; before any set, read is false and the
     * object fields are null.
     */
    public boolean getRead() {
        return read;
    }

    public Point getPadding() {
        return padding;
    }

    public Point getOffset() {
        return offset;
    }

    public Announcement.Content getContent() {
        return content;
    }

    public Announcement getAnnouncement() {
        return announcement;
    }
}
