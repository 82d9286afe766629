/*
 * Abstract binding for the daily-note share layout. It exposes eleven of its views to callers and
 * holds a date, a visibility flag and a daily-picture content object as bindable state. The
 * setters, including setPic, which has no backing field here, are left to a subclass. The static
 * inflate methods create the layout with no parent and without attaching it, so the caller decides
 * where the view goes.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide3.daily.common.widget.AvgTextView;

import java.util.Date;

public abstract class ShareDailyNoteBinding extends ViewDataBinding {
    @NonNull
    public final TideTextView dateText;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final AppCompatImageView dailyPicView;
    @NonNull
    public final TideTextView titleText;
    @NonNull
    public final AppCompatImageView watermark;
    @NonNull
    public final TideTextView festivalText;
    @NonNull
    public final View divider;
    @NonNull
    public final AppCompatImageView watermarkLogo;
    @NonNull
    public final AppCompatTextView watermarkText;
    @NonNull
    public final AppCompatTextView quoteText;
    @NonNull
    public final AvgTextView avgDate;
    @Bindable
    protected Date mDate;
    /**
     * Boxed, so it may be null; ShareDailyNoteBindingImpl unboxes a null flag as false.
     */
    @Bindable
    protected Boolean mVisibleFlag;
    @Bindable
    protected DailyPic.Content mContent;

    protected ShareDailyNoteBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView appIcon, AppCompatTextView appName, AppCompatTextView appSummary
        , TideTextView dateText, LinearLayout container, AppCompatImageView dailyPicView
        , TideTextView titleText, AppCompatImageView watermark, TideTextView festivalText
        , View divider, AppCompatImageView watermarkLogo, AppCompatTextView watermarkText
        , AppCompatTextView quoteText, ConstraintLayout tideShareBottom, AvgTextView avgDate) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dateText = dateText;
        this.container = container;
        this.dailyPicView = dailyPicView;
        this.titleText = titleText;
        this.watermark = watermark;
        this.festivalText = festivalText;
        this.divider = divider;
        this.watermarkLogo = watermarkLogo;
        this.watermarkText = watermarkText;
        this.quoteText = quoteText;
        this.avgDate = avgDate;
    }

    /**
     * Declared with no backing field in this class; whether it has any effect depends on the
     * subclass.
     */
    public abstract void setPic(@Nullable DailyPic item);

    public abstract void setContent(@Nullable DailyPic.Content item);

    public abstract void setDate(@Nullable Date item);

    /**
     * ShareDailyNoteBindingImpl's setters store the value and schedule a rebind. The getters below
     * only read the fields.
     */
    public abstract void setVisibleFlag(@Nullable Boolean item);





    /**
     * Uses the process-wide default binding component.
     */
    @Nullable
    public static ShareDailyNoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    @Deprecated
    public static ShareDailyNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The null parent and false attach flag return a detached root that the caller must add to
        // a view hierarchy itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.v3_layout_share_daily_note, null, false, component);
    }

    public Date getDate() {
        return mDate;
    }

    public Boolean getVisibleFlag() {
        return mVisibleFlag;
    }

    public DailyPic.Content getContent() {
        return mContent;
    }
}
