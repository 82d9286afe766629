/*
 * Card view showing a nap report. Each constructor inflates the card layout into itself and sets a
 * background derived from the current hour of day. Assigning a record fills in the date, the
 * duration in minutes, the asleep and wake-up times, a content sentence and a time range. Child
 * views are read through a per-instance cache keyed by view id.
 */
package io.moreless.tide3.snap.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.UnitTextView;
import io.moreless.tide2.download.TimeFormats;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.util.CalendarUtilKt;
import io.moreless.tide3.daily.common.widget.BiasGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.share.dailynote.ShareDrawables;

public final class SnapReportCardView extends BiasGroup {
  private HashMap viewCache;
  private SleepRecord sleepRecord;

  public final SleepRecord getSleepRecord() {
    return this.sleepRecord;
  }

  public final void setSleepRecord(SleepRecord value) {
    this.sleepRecord = value;
    if (value != null) {
      // A null record goes to clearReport instead of being bound.
      bindRecord(value);
    } else {
      clearReport();
    }

  }

  private final void bindRecord(SleepRecord record) {
    SimpleDateFormat sdf = new SimpleDateFormat(this.getContext().getString(R.string.general_date_default_format_mmd), Locale.getDefault());
    ((AppCompatTextView)this.getCachedView(io.moreless.tide2.R.id.dateTv)).setText((CharSequence)sdf.format(record.getStartTime()));
    // The minutes must be set on snapTimeTv first, because the content sentence below is formatted
    // from that view's displayed text.
    int minutes = (int)record.getSleepDuration().convert(TimeUnit.MINUTES);
    ((UnitTextView)this.getCachedView(io.moreless.tide2.R.id.snapTimeTv)).setReportMinsAbbrs(minutes);
    // Start and end use the same time pattern, so the asleep, wake-up and range texts match.
    sdf = new SimpleDateFormat(TimeFormats.getTimePattern(this.getContext()), Locale.getDefault());
    String startTime = sdf.format(record.getStartTime());
    String endTime = sdf.format(record.getEndTime());
    ((AppCompatTextView)this.getCachedView(io.moreless.tide2.R.id.snapAsleepTv)).setText((CharSequence)startTime);
    ((AppCompatTextView)this.getCachedView(io.moreless.tide2.R.id.snapWakeUpTimeTv)).setText((CharSequence)endTime);
    ((AppCompatTextView)this.getCachedView(io.moreless.tide2.R.id.snapContentTv)).setText((CharSequence) String.format(this.getContext().getString(R.string.label_nap_report_card_content), new Object[]{((UnitTextView)this.getCachedView(io.moreless.tide2.R.id.snapTimeTv)).getText()}));
    ((AppCompatTextView)this.getCachedView(io.moreless.tide2.R.id.timeRangeTv)).setText((CharSequence) String.format(this.getContext().getString(R.string.general_date_default_time_range), new Object[]{startTime, endTime}));
  }

  private final void clearReport() {
  }

  public View getCachedView(int id) {
    // The map is created on first use, so lookups made before any record is bound still work.
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View)this.viewCache.get(id);
    // A missing child is stored as null and looked up again on the next call, because a null entry
    // counts as a miss.
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  public SnapReportCardView(Context context) {
    super(context);
    LayoutInflater.from(this.getContext()).inflate(R.layout.v3_report_card_snap, this, true);
    // The background is fixed by the hour at construction and is not updated when a record is
    // bound later.
    this.setBackground(ShareDrawables.createTopBackground(CalendarUtilKt.hourOfDay(Calendar.getInstance())));
  }

  public SnapReportCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(this.getContext()).inflate(R.layout.v3_report_card_snap, this, true);
    this.setBackground(ShareDrawables.createTopBackground(CalendarUtilKt.hourOfDay(Calendar.getInstance())));
  }
}
