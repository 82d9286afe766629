package io.moreless.tide3.breath.share.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.UnitTextView;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.StatSummaryDao;
import io.moreless.tide2.download.TimeFormats;
import io.moreless.tide2.model.BreathMode;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.model.summary.StatSummary;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.util.CalendarUtilKt;
import io.moreless.tide2.util.WeakDelegates;
import io.moreless.tide2.util.WeakValueHolder;
import io.moreless.tide3.daily.common.widget.BiasGroup;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

/**
 * Shareable card for one breath session, showing date, time range, duration, mode and the minutes
 * for that day.
 */
public final class BreathReportCardView extends BiasGroup {

    // Reference to the local "weakThis" delegate, read through the weak holder below.
    static final KProperty[] $$delegatedProperties;

    static {
        PropertyReference0Impl weakThisReference = new PropertyReference0Impl(BreathReportCardView.class, "weakThis", "<v#0>", 0);
        Reflection.property0(weakThisReference);
        $$delegatedProperties = new KProperty[]{weakThisReference};
    }
    private BreathRecord breathRecord;
    private HashMap _$_findViewCache;


    private final void bindRecord(BreathRecord r) {
        String mode = r.getMode();
        // The first entry of the mode array counts as the balance mode. Any other mode, including
        // null, gets the 4-7-8 background and label.
        String balance = ArraysKt.first(BreathMode.Companion.getModeArrays());
        boolean isBalance = Intrinsics.areEqual(mode, balance);
        if (isBalance) {
            setBackground(getContext().getDrawable(io.moreless.tide2.R.drawable.bg_breath_report_balance));
        } else {
            setBackground(getContext().getDrawable(io.moreless.tide2.R.drawable.bg_breath_report_478));
        }

        SimpleDateFormat dt = new SimpleDateFormat(this.getContext().getString(io.moreless.tide2.R.string.general_date_default_format_mmd), Locale.getDefault());
        AppCompatTextView dateText = (AppCompatTextView)this.findCachedView(R.id.dateTv);
        dateText.setText((CharSequence)dt.format(r.getStartTime()));
        SimpleDateFormat wf = new SimpleDateFormat(TimeFormats.getTimePattern(this.getContext()), Locale.getDefault());
        Object[] timeRange = new Object[]{wf.format(r.getStartTime()), wf.format(r.getEndTime())};
        String rangeText = this.getContext().getString(io.moreless.tide2.R.string.general_date_default_time_range);
        // The range pattern takes two arguments: start time, then end time, both formatted with
        // the pattern from TimeFormats.
        rangeText = String.format(rangeText, Arrays.copyOf(timeRange, 2));
        AppCompatTextView timeRangeText = (AppCompatTextView)this.findCachedView(R.id.timeRangeTv);
        timeRangeText.setText((CharSequence)rangeText);
        // The same minutes value feeds both the content sentence and breathTimeNumTv.
        int minutes = (int)r.getActualDuration().convert(TimeUnit.MINUTES);
        SpannableStringBuilder breathTimeNumText = UnitTextView.companion.formatMinutes(minutes);
        UnitTextView contentText = (UnitTextView)this.findCachedView(R.id.breathContentTv);
        // String.format renders the spanned minutes through toString, so only breathTimeNumTv
        // keeps the spans.
        contentText.setText((CharSequence)String.format(this.getContext().getString(io.moreless.tide2.R.string.label_breath_report_card_content), Arrays.copyOf(new Object[]{breathTimeNumText}, 1)));
        ((AppCompatTextView)this.findCachedView(R.id.breathTimeNumTv)).setText(breathTimeNumText);
        ((AppCompatTextView)this.findCachedView(R.id.breathModeTv)).setText(isBalance
                ? this.getContext().getString(io.moreless.tide2.R.string.label_breath_mode_balance)
                : this.getContext().getString(io.moreless.tide2.R.string.label_breath_mode_478));
        // The day total is written through this holder, so the updater works on whatever card the
        // holder yields.
        WeakValueHolder tdyMinute = WeakDelegates.of(this);
        KProperty contextOrNull = $$delegatedProperties[0];
        final  class TodayMinutesAction extends Lambda<Integer> implements Function0<Integer> {

            /**
             * Returns null when there is no summary or it has no duration. The updater then leaves
             * the field unchanged.
             */
            public final Integer queryTodayMinutes() {
                StatSummary summary = queryTodaySummary(r, BreathReportCardView.this.getContext());
                if (summary != null) {
                    Duration duration = summary.getDuration();
                    if (duration != null) {
                        return (int) duration.convert(TimeUnit.MINUTES);
                    }
                }

                return null;
            }

            @Override
            public Integer invoke() {
                return this.queryTodayMinutes();
            }

            TodayMinutesAction() {
                super(0);
            }
        }
        Promise minsDeferred = KovenantApi.task$default(null, new TodayMinutesAction(), 1, null);
        KovenantUiApi.successUi(minsDeferred, new TodayMinutesUpdater(tdyMinute, contextOrNull));
    }

    public final BreathRecord getBreathRecord() {
        return this.breathRecord;
    }

    /**
     * A non-null record rebinds every field and starts a new day-total query on each call.
     */
    public final void setBreathRecord(BreathRecord record) {
        this.breathRecord = record;
        if (record != null) {
            bindRecord(record);
        } else {
            clearRecord();
        }

    }

    /**
     * Despite the caller's name, the day used is the record's start day, not the current date. For
     * example, a record starting at 14:30 uses midnight of that same day, in the default time
     * zone, as the lower bound.
     */
    public final StatSummary queryTodaySummary(BreathRecord record, Context context) {
        Calendar calendar = Calendar.getInstance();
        CalendarUtilKt.setDate(calendar, record.getStartTime());
        // This must run after setDate; otherwise the midnight would belong to the current day.
        CalendarUtilKt.clearTimeOfDay(calendar);
        long dayStart = calendar.getTimeInMillis();
        TideDatabase database = TideDatabase.Companion.getInstance();
        StatSummaryDao dao = database.statSummaryDao();
        // The end bound is left to the DAO's default.
        return StatSummaryDao.breathWithDefaults(dao, dayStart, 0L, 2, (Object)null);
    }

    private final void clearRecord() {

    }

    public BreathReportCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so child ids resolve through the card's own
        // findViewById.
        LayoutInflater.from(this.getContext()).inflate(io.moreless.tide2.R.layout.v3_report_card_breath, this, true);
    }

    /**
     * Same per-id cache as the activity uses, scoped to this card's children.
     */
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }
}
