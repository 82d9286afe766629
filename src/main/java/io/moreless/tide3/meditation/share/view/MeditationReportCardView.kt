/*
 * Fills a meditation report card from a MeditationInfo record. On construction it inflates the
 * card layout and sets a background chosen by the current hour. Assigning meditationRecord fills
 * the date, time range, duration, a random quote and the album name. It also starts two
 * asynchronous jobs: a generated background bitmap loaded through Glide, and a database query
 * whose day summaries are folded into a streak count for streakDayTv.
 */
package io.moreless.tide3.meditation.share.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tencent.mars.xlog.Log

import io.moreless.tide2.R as AppR
import com.melnelio.opengl.MelneLioGenerator

import io.moreless.tide2.R
import io.moreless.tide2.common.view.UnitTextView
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.summary.StatSummary
import io.moreless.tide2.util.clearTimeOfDay
import io.moreless.tide2.util.dpToPxRounded
import io.moreless.tide2.util.hourOfDay
import io.moreless.tide2.util.weak
import io.moreless.tide3.daily.common.widget.BiasGroup
import io.moreless.tide3.meditation.MeditationController.MeditationInfo
import io.moreless.tide3.scene.SceneImageTarget

import app.ui.fragment.launchOnMain
import app.share.dailynote.ShareDrawables
import app.share.gradient.DayProgressDrawable
import app.image.transform.ColorTransformation
import app.ui.fragment.withIoContext

import kotlin.collections.first
import kotlin.collections.reversed

import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.successUi

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MeditationReportCardView(context: Context, attrs: AttributeSet?) :
    BiasGroup(context, attrs) {

    /**
     * Every assignment redraws the card: a non-null record goes to updateView, null goes to
     * clearView.
     */
    var meditationRecord: MeditationInfo? = null
        set(value) {
            field = value
            value?.let { updateView(it) } ?: clearView()
        }

    init {
        LayoutInflater.from(getContext())
            .inflate(AppR.layout.v3_report_card_meditation, this, true)

        // Initial background picked from the current hour of day; updateView later loads a
        // generated bitmap into this same ImageView.
        findViewById<ImageView>(R.id.iv_background_cover).setImageDrawable(
            ShareDrawables.createTopBackground(Calendar.getInstance().hourOfDay())
        )
    }

    private fun clearView() {
    }

    /**
     * Counts consecutive days with summaries ending at the day of timeStamp. The query runs in a
     * background task, and the result is written on the UI thread only if the view has not been
     * collected.
     */
    private fun updateStreakDay(timeStamp: Long) {
        // Held weakly so the pending query does not keep the view alive
        val weakThis by weak(this)
        context?.let {
            (
                (
                    task {
                        // Summaries span from epoch 0 up to timeStamp, grouped by the given
                        // day-format pattern.
                        TideDatabase.Companion.instance.meditationDao().getStatSummaries(
                            0,
                            timeStamp,
                            "%Y-%m-%d"
                        )
                    } then
                    {
                        // With zero or one summary there is no streak, so 0 is shown.
                        if (it.size <= 1) {
                            return@then 0
                        }
                        // Reference day is midnight of timeStamp's day; each accepted summary
                        // moves it one day back.
                        var lastTime = Calendar.getInstance().also {
                            it.time = Date(timeStamp)
                            it.clearTimeOfDay()
                        }.timeInMillis
                        val iterator = it.reversed().iterator()
                        // The size check above guarantees at least two elements, so next() cannot
                        // fail here.
                        var statSummary: StatSummary? = iterator.next()
                        var day = 1
                        // Example: summaries on D, D-1, D-2 and D-5 with timeStamp on D. D matches
                        // lastTime and is skipped. D-1 and D-2 raise day to 3. The three-day gap
                        // to D-5 ends the loop, so the result is 3.
                        while (statSummary != null) {
                            val current = Calendar.getInstance().also {
                                it.time = statSummary!!.time
                                it.clearTimeOfDay()
                            }.timeInMillis
                            Log.i("MeditationReportCard", "computeStreakDay: lastTime : " + Date(lastTime) + " ," + statSummary.time)
                            // A record on the same day as the previous one is skipped without
                            // changing the count.
                            if (current == lastTime) {
                                statSummary = null
                                if (iterator.hasNext()) {
                                    statSummary = iterator.next()
                                }
                                continue
                            }
                            // Day buckets are compared at local midnight, so a gap of at most
                            // 86,400,000 ms (one day) means the days are consecutive; the day count only
                            // grows on that path.
                            if (lastTime - current <= 86400000) {
                                day++
                                statSummary = null
                                if (iterator.hasNext()) {
                                    statSummary = iterator.next()
                                }
                                lastTime = current
                            } else {
                                // A gap larger than one day ends the loop; older summaries are
                                // never examined.
                                statSummary = null
                            }
                        }
                        // A streak of a single day is reported as 0, not 1.
                        if (day >= 2) day else 0
                    }
                )) successUi
                { day: Int ->
                    weakThis?.findViewById<AppCompatTextView>(R.id.streakDayTv)?.text = day.toString()
                }
            
        }
    }

    private fun updateView(meditation: MeditationInfo) {
        (context as? FragmentActivity)?.lifecycleScope?.launchOnMain {
            val colors = DayProgressDrawable.HELPER.getGradientColors(Calendar.getInstance().hourOfDay())
            // A random seed between 0 and 1000 is used, so each assignment yields a different
            // background. The first gradient color for the current hour is passed in.
            val bitmap =
                MelneLioGenerator.generate(context, (Math.random() * 1000).toFloat(), colors.first(), true)

            withIoContext {
                Glide.with(findViewById<ImageView>(R.id.iv_background_cover))
                    .asBitmap()
                    .load(bitmap)
                    .transform(
                        ColorTransformation(Color.parseColor("#33333333")),
                        RoundedCorners(context.dpToPxRounded(12f))
                    )
                    .into(SceneImageTarget(findViewById(R.id.iv_background_cover)))
            }
        }

        val dateFormat =
            SimpleDateFormat(
                context.getString(AppR.string.general_date_default_format_mmd),
                Locale.getDefault()
            )
        meditation.createdAt.let {
            (findViewById<AppCompatTextView>(R.id.dateTv)).text = dateFormat.format(it)

            val simpleDateFormat =
                SimpleDateFormat(TimeFormats.timePattern(context), Locale.getDefault())
            val format = simpleDateFormat.format(it)
            // End time is start plus duration minutes converted to milliseconds, e.g. 15 minutes
            // adds 900,000 ms.
            val endtime = simpleDateFormat.format(
                it.time + meditation.resource.duration * 60 * 1000
            )

            (findViewById<TextView>(R.id.timeRangeTv)).text =
                String.format(context.getString(AppR.string.general_date_default_time_range), format, endtime)

            // The streak is anchored to the record's creation time, not to the current time.
            updateStreakDay(it.time)
        }
        findViewById<UnitTextView>(R.id.mindfulTimeTv)
            .setReportMinsAbbrs(meditation.resource.duration.toInt())
        findViewById<AppCompatTextView>(R.id.meditationContentTv).apply {
            // A new quote is drawn at random on every assignment, so re-setting the same record
            // can change it.
            text =
                resources.getStringArray(AppR.array.message_meditation_end_quotes).random()
        }
        (findViewById<AppCompatTextView>(R.id.meditationTypeTv)).text =
            meditation.album.name.toString(context)
    }
}
