/*
 * Supplies sleep data to a dashboard card by reading sleep records, sleep stage records and
 * grouped summaries from the database for the window held in timeConfig. It turns them into
 * summaries, averages and LiveData updates. In day mode it works on raw SleepRecord lists, and in
 * other modes on StatSummary lists grouped by timeConfig.groupBy. getUpIconRes and computeSummary
 * switch on the same type check, so the list the first returns matches what the second expects.
 */
package app.dashboard.focus

import android.app.Application
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.time.TimeConfig
import app.ui.fragment.launchOnMain
import app.ui.fragment.withIoContext
import io.moreless.tide2.R
import io.moreless.tide2.dashboard.StatisticQuery
import io.moreless.tide2.helper.SleepScoreCalculator
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.model.SleepStageRecord
import io.moreless.tide2.model.summary.StatSummary
import io.moreless.tide2.model.time.Duration
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import java.util.Date
import java.util.concurrent.TimeUnit

class SleepViewModel(application: Application) : DSViewModel<Any>(application) {
    private var label = ApplicationHolder.getApplication().getString(R.string.label_sleep)

    override fun setTitle(title: String) {
        label = title
    }

    /**
     * Time of day of startTimestamp in milliseconds since UTC midnight, shifted forward 12 hours
     * and passed to each summary query here; e.g. a start 6 hours past UTC midnight gives 21600000
     * + 43200000 = 64800000, and the result can exceed one day's length.
     */
    val anchorTime = timeConfig.startTimestamp % (24 * 60 * 60 * 1000) + 12 * 60 * 60 * 1000//Query Anchor time

    override fun getCardHeight() {
        super.getCardHeight()
        viewModelScope.launchOnMain {
            withIoContext {
                // Loads the current window and the window just before it (preTimestamp up to
                // startTimestamp) with the same grouping, so the two averages compare like with
                // like.
                val currentStats = database.sleepRecordDao().getSummaries(timeConfig.startTimestamp,
                    timeConfig.endTimestamp, anchorTime, timeConfig.groupBy)
                val previousStats = database.sleepRecordDao().getSummaries(timeConfig.preTimestamp, timeConfig.startTimestamp, anchorTime, timeConfig.groupBy)
                val currentAvg = computeSummaryAverage(currentStats)
                val prevAvg = computeSummaryAverage(previousStats)

                // postValue is used because this runs off the main thread; the triple holds the
                // current summaries, their per-day average and the previous window's average.
                getAccentColor().postValue(Triple(currentStats, currentAvg, prevAvg))
            }
        }
    }

    /**
     * Sums day-weighted durations and counts, averages start and end epoch millis, and averages
     * the score over the list size; e.g. scores 80 and 60 give 70.
     */
    protected fun averageSummary(summaries: List<*>): StatSummary {
        if (summaries.size <= 0)
            // An empty list yields a zero-duration summary instead of reaching the divisions
            // below.
            return StatSummary("", Date(), Date(), Duration(0), 0, 0, 0.0f)
        var totalDuration = 0L
        var totalScore = 0.0f
        var startTotal = 0L
        var endTotal = 0L
        var totalCount = 0
        summaries.forEach { data ->
            if (data !is StatSummary) return@forEach
            totalDuration += data.duration.timeMillis * data.days
            totalScore += (data.score)
            totalCount += data.count
            startTotal += data.time.time
            endTotal += data.endTime.time
        }
        return StatSummary("", Date(startTotal / summaries.size), Date(endTotal / summaries.size), Duration(totalDuration),
            totalCount,
            -1, totalScore / summaries.size)
    }

    override fun computeSummaryAverage(entities: List<StatSummary>, unit: TimeUnit): Long {
        return if (entities.isNotEmpty())
            // Integer minutes per day weighted by days: a 420-minute entry over 2 days plus a
            // 480-minute entry over 1 day give (840 + 480) / 3 = 440.
            entities.map { it.duration.timeMillis * it.days }.sum() / (entities.map { it.days }.sum() * 1000 * 60)
        else
            0L
    }

    override fun getTitle(): String {
        return label
    }

    override fun toListItem(data: Any): StatisticQuery {
        // Only SleepRecord items can become list rows; anything else throws.
        if (data !is SleepRecord) throw IllegalArgumentException("error sleep record")
        return data.toRecordEntity(ApplicationHolder.getApplication())
    }

    override fun computeSummary(records: List<Any>): StatSummary {
        // Day mode receives raw SleepRecord lists from getUpIconRes, other modes receive
        // StatSummary lists.
        return if (timeConfig.type == TimeConfig.Companion.typeDay)
            summarizeSleepRecords(records)
        else
            averageSummary(records)
    }


    private fun summarizeSleepRecords(records: List<Any>): StatSummary {
        val targetType = "sleep"
        // The cast throws ClassCastException for any element that is not a SleepRecord; only
        // records whose type is "sleep" are kept.
        val sleepRecords = records.filter {
            (it as SleepRecord).type == targetType
        }
        if (sleepRecords.isEmpty())
            return StatSummary.Empty()
        var totalDuration = 0L
        var totalScore = 0.0f
        // Zero marks the earliest start and latest end as unset, so the first record fills both.
        var minStart = 0L
        var maxEnd = 0L
        var count = 0
        sleepRecords.forEach {
            val record = it as SleepRecord
            totalDuration += SleepScoreCalculator.getRecordDuration(record).timeMillis
            totalScore += record.totalScore

            if (record.startTime.time < minStart || minStart == 0L) {
                minStart = record.startTime.time
            }
            if (record.endTime.time > maxEnd || maxEnd == 0L) {
                maxEnd = record.endTime.time
            }

            count++
        }
        // count is at least 1 here because the empty case returned early; e.g. scores 80 and 90
        // give 85.
        val evaluate = totalScore / count
        return StatSummary("", Date(minStart), Date(maxEnd),
            Duration(totalDuration), count, -1, evaluate)
    }

    override fun shouldShowChart(): StatSummary {
        // Runs on the calling thread; a null result becomes StatSummary.Empty() so callers never
        // get null.
        val summary = database.sleepRecordDao().getSummaryByTag(timeConfig.preTimestamp , timeConfig.startTimestamp, anchorTime)
        return summary ?: StatSummary.Empty()
    }

    override fun getUpIconRes(): List<Any> {
        return if (timeConfig.type == TimeConfig.Companion.typeDay)
            database.sleepRecordDao().getBetween(timeConfig.startTimestamp, timeConfig.endTimestamp)
        else
            database.sleepRecordDao().getSummaries(timeConfig.startTimestamp, timeConfig.endTimestamp, anchorTime, timeConfig.groupBy)
    }

    override fun shiftNext() {
        super.shiftNext()
        viewModelScope.launchOnMain {
            withIoContext {
                // Queries from getPreviousStart(preTimestamp) up to preTimestamp after
                // super.shiftNext has run, posting its duration or a zero Duration when no summary
                // exists.
                val summary = database.sleepRecordDao().getSummaryByTag(timeConfig.getPreviousStart(timeConfig.preTimestamp), timeConfig.preTimestamp, anchorTime)
                getShiftPrevious().postValue(summary?.duration ?: Duration(0))
            }
        }
    }

    override fun getDisplayMode(): Int {
        return R.string.tracking_map_value_sleep
    }

    val stageRecords = MutableLiveData<List<SleepStageRecord>>()

    fun loadStageRecords() {
        viewModelScope.launchOnMain {
            withIoContext {
                val records = database.sleepStageDao().getRecordsBetween(timeConfig.startTimestamp, timeConfig.endTimestamp)
                stageRecords.postValue(records)
            }
        }
    }

    companion object {
        /**
         * Maps stage 2, 1 and 0 to indigo, green and yellow and any other value to 0; context!!
         * throws for those three stages if context is null.
         */
        fun getStageColor(stage: Int, context: Context?): Int {
            when(stage) {
                2 -> return ContextCompat.getColor(context!!, R.color.tide_indigo)
                1 ->
                    return ContextCompat.getColor(context!!, R.color.tide_green)
                0 ->
                    return ContextCompat.getColor(context!!, R.color.tide_yellow)
            }
            return 0
        }
    }

}
