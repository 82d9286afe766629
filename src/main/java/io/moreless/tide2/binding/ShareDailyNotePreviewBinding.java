/*
 * Abstract binding for the daily-note preview layout. It exposes eight views and holds a date and
 * a daily-picture content object as bindable state. The setters, including setPic, which has no
 * field behind it, are left to a subclass. inflate creates the layout without a parent and without
 * attaching it, so placing the view is up to the caller.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide3.daily.common.widget.AvgTextView;

import java.util.Date;

public abstract class ShareDailyNotePreviewBinding extends ViewDataBinding {
    @NonNull
    public final TideTextView titleText;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final AppCompatImageView dailyPic;
    @NonNull
    public final TideTextView dateText;
    @NonNull
    public final TideTextView subtitleText;
    @NonNull
    public final View divider;
    @NonNull
    public final AppCompatTextView watermarkText;
    @NonNull
    public final AvgTextView avgText;
    /**
     * Protected so subclasses can store it; getDate reads it without triggering a rebind.
     */
    @Bindable
    protected Date mDate;
    @Bindable
    protected DailyPic.Content mContent;

    protected ShareDailyNotePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TideTextView titleText, LinearLayout container, AppCompatImageView dailyPic
        , TideTextView dateText, TideTextView subtitleText, View divider
        , AppCompatTextView watermarkText, AvgTextView avgText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.container = container;
        this.dailyPic = dailyPic;
        this.dateText = dateText;
        this.subtitleText = subtitleText;
        this.divider = divider;
        this.watermarkText = watermarkText;
        this.avgText = avgText;
    }

    /**
     * This class has no backing field for the picture.
     */
    public abstract void setPic(@Nullable DailyPic item);

    public abstract void setContent(@Nullable DailyPic.Content item);

    public abstract void setDate(@Nullable Date item);

    /**
     * Uses the process-wide default binding component.
     */
    @NonNull
    public static ShareDailyNotePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    @Deprecated
    public static ShareDailyNotePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The null parent and false attach flag return a detached root that the caller must add to
        // a view hierarchy itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.v3_layout_share_daily_note_preview, null, false, component);
    }

    public Date getDate() {
        return mDate;
    }

    public DailyPic.Content getContent() {
        return mContent;
    }
}
