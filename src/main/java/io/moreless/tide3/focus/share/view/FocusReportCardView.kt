/*
 * Renders one focus record as a shareable card. Assigning focusRecord either fills the card from
 * the record or runs the empty reset path when the value is null. Both constructors inflate the
 * same layout into this group, and every findViewById lookup relies on the ids in that layout. The
 * date, time range, duration, tag label, icon and tag-coloured background are set at once. The
 * day's total focus time is loaded afterwards: a coroutine queries the database on an IO context
 * and writes the result back on the main thread.
 */
package io.moreless.tide3.focus.share.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.fragment.launchOnMain
import app.share.dailynote.ShareDrawables
import app.ui.fragment.withIoContext
import io.moreless.tide2.R
import io.moreless.tide2.common.view.UnitTextView
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.util.clearTimeOfDay
import io.moreless.tide3.daily.common.widget.BiasGroup
import io.moreless.tide3.focus.tag.preset.FocusTagPresets
import kotlinx.coroutines.GlobalScope
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class FocusReportCardView : BiasGroup {

    /**
     * The setter runs on every assignment, including a repeat of the same record, so the whole
     * card is rebuilt each time.
     */
    var focusRecord: FocusRecord? = null
        set(value) {
            // The field is stored before updateView runs because the coroutine in updateView reads
            // focusRecord again to find the day.
            field = value
            if (value != null) {
                updateView(value)
            } else {
                clearView()
            }
        }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)
            .inflate(io.moreless.tide2.R.layout.v3_report_card_focus, this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context)
            .inflate(io.moreless.tide2.R.layout.v3_report_card_focus, this, true)
    }

    private fun updateView(record: FocusRecord) {
        val context = context
        val tag = focusRecord?.tag
        // A record with no tag takes its colour from the default focus tag, the same fallback used
        // later for the label and icon.
        val color = tag?.color ?: FocusTagPresets.getFocusTag().color
        background = ShareDrawables.createLayeredBackground(context, color)
        findViewById<AppCompatTextView>(R.id.dateTv).text = SimpleDateFormat(context.getString(io.moreless.tide2.R.string.general_date_default_format_mmd), Locale.getDefault()).format(record.startTime)
        val startTime = SimpleDateFormat(TimeFormats.getTimePattern(context), Locale.getDefault()).format(record.startTime)
        val endTime = SimpleDateFormat(TimeFormats.getTimePattern(context), Locale.getDefault()).format(record.endTime)
        (findViewById<TextView>(R.id.timeRangeTv)).text = context.getString(io.moreless.tide2.R.string.general_date_default_time_range).format(startTime, endTime)
        // The same formatted minutes string appears in the number view and is also inserted into
        // the content sentence below.
        val timeText = UnitTextView.companion.formatMinutes(record.actualDuration.convert(TimeUnit.MINUTES).toInt())
        findViewById<UnitTextView>(R.id.focusTimeNumTv).text = timeText
        findViewById<AppCompatTextView>(R.id.focusContentTv).text = context.getString(io.moreless.tide2.R.string.label_focus_report_card_content).format(timeText)
        (findViewById<TextView>(R.id.focusTagNameTv)).text = record.tag?.let {
            FocusTagPresets.getTagLabel(it, context)
        } ?: run {
            FocusTagPresets.getTagLabel(FocusTagPresets.getFocusTag(), context)
        }
        (findViewById<AppCompatImageView>(R.id.tagIcon)).setImageResource(
            record.tag?.let {
                FocusTagPresets.getTagIconRes(it)
            } ?: run {
            FocusTagPresets.getFocusIconRes()
        }
        )
        // The total is filled in later than the other fields, so the number view keeps its
        // previous text until the query returns.
        GlobalScope.launchOnMain {
            // The safe call skips the update when this id is absent from the inflated layout.
            findViewById<AppCompatTextView>(R.id.focusTodayNumTv)?.run {
                text = withIoContext {
                    // Sets the calendar to the record's start and clears the time of day to get
                    // midnight. The query window is then [midnight, midnight + 24h). If
                    // focusRecord is null when this runs, the window covers the current day.
                    Calendar.getInstance().apply {
                        focusRecord?.let {
                            time = it.startTime
                        }
                        clearTimeOfDay()
                    }.timeInMillis.let { start ->
                        TideDatabase.Companion.instance.focusRecordDao()
                            .getSummaries(
                                start,
                                start + TimeUnit.DAYS.toMillis(1))?.duration?.let {
                                // If there is no summary or it has no duration, the chain yields
                                // null and the text is set to null.
                                UnitTextView.companion.formatMinutes(it.convert(TimeUnit.MINUTES).toInt())
                            }
                    }
                }
            }
        }
    }

    private fun clearView() {

    }
}
