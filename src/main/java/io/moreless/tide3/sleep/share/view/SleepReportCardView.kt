/*
 * A card view that inflates its own layout into itself on construction and fills it from a
 * SleepRecord whenever sleepRecord is assigned a non-null value. The date uses a format pattern
 * from resources, and the bed and wake times use 24-hour HH:mm, both in the default locale. The
 * duration is split into hours and minutes for one formatted label, and a NaN score shows as "--".
 */
package io.moreless.tide3.sleep.share.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import io.moreless.tide2.R
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide3.daily.common.widget.BiasGroup
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The sleep report card: date, time asleep, bed and wake times and the score of one sleep record.
 * Setting null leaves the last record's text in place, as the nap card does.
 */
class SleepReportCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BiasGroup(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.v3_report_card_sleep, this, true)
    }

    var sleepRecord: SleepRecord? = null
        set(value) {
            field = value
            value?.let { bind(it) }
        }

    private fun bind(record: SleepRecord) {
        // Built on each bind, with the date pattern read from resources for the current
        // configuration.
        val dateFormat = SimpleDateFormat(context.getString(R.string.general_date_default_format_mmd), Locale.getDefault())
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        findViewById<TextView>(R.id.dateTv).text = dateFormat.format(record.startTime)
        // Worked: 455 minutes gives 455 / 60 = 7 hours and 455 % 60 = 35 minutes in the label.
        val minutes = record.sleepDuration.convert(TimeUnit.MINUTES).toInt()
        findViewById<TextView>(R.id.sleepTimeTv).text =
            context.getString(R.string.label_report_hours_minutes, minutes / 60, minutes % 60)
        findViewById<TextView>(R.id.asleepTv).text = timeFormat.format(record.startTime)
        findViewById<TextView>(R.id.wakeUpTimeTv).text = timeFormat.format(record.endTime)
        // toInt drops the fraction, so a score of 82.9 shows as 82.
        findViewById<TextView>(R.id.scoreTv).text =
            if (record.totalScore.isNaN()) "--" else record.totalScore.toInt().toString()
    }
}
