/*
 * Loads meditation and breath statistics for the time window held in timeConfig and publishes them
 * through LiveData. The type of timeConfig decides the data source: raw records for a day, grouped
 * summaries otherwise. The current window runs from startTimestamp to endTimestamp, and the
 * comparison window runs from preTimestamp to startTimestamp. Background loads run inside
 * withIoContext within coroutines started by launchWithExceptionCatch on viewModelScope, and their
 * results go out through postValue. getTitle and setTitle share the mutable label field.
 */
package app.dashboard.focus

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import io.moreless.tide2.R
import app.time.TimeConfig
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withIoContext
import com.tencent.mars.xlog.Log
import io.moreless.tide2.dashboard.StatisticQuery
import io.moreless.tide2.model.BreathRecord
import io.moreless.tide2.model.summary.StatSummary
import io.moreless.tide2.model.sync.MeditationRecord
import io.moreless.tide2.model.time.Duration
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import java.util.Date

class DSMeditationViewModel(application: Application): DSViewModel<@JvmSuppressWildcards Any>(application) {

    private val tag = "DSMeditationViewModel"
    /**
     * Starts from a string resource and is replaced only by setTitle.
     */
    private var label: String = ApplicationHolder.getApplication().getString(R.string.label_relax)



    /**
     * First holds the items passed to processItems, second holds the breath records of the current
     * window.
     */
    private val breathListLiveData = MutableLiveData<Pair<List<@JvmSuppressWildcards Any>, List<BreathRecord>?>>()
    /**
     * First holds the breath-count summary of the current window, second holds the breath summary
     * of the preceding window.
     */
    private val summaryLiveData = MutableLiveData<Pair<StatSummary, StatSummary>>()
    /**
     * Grouped breath summaries for the current and preceding windows, written only by
     * loadBreathSummaryList.
     */
    private val summaryListLiveData = MutableLiveData<Pair<List<@JvmSuppressWildcards StatSummary>, List<@JvmSuppressWildcards StatSummary>>>()



    // In record mode the list holds meditation records, otherwise grouped summaries.
    override fun computeSummary(list: List<Any>): StatSummary =
            if (timeConfig.type == TimeConfig.Companion.typeDay) {
                summarizeMeditation(list)
            } else {
                summarizeStats(list)
            }

    /**
     * Returns the meditation total for the preceding window, not the current one.
     */
    override fun shouldShowChart(): StatSummary {
        return database.meditationDao().getStatSummary(timeConfig.preTimestamp, timeConfig.startTimestamp)
    }

    override fun getTitle(): String {
        return label
    }

    override fun getDisplayMode(): Int {
        return R.string.tracking_map_value_meditation
    }

    /**
     * Accepts only MeditationRecord. Any other item, including a StatSummary from the non-day
     * branch of getUpIconRes, throws IllegalArgumentException.
     */
    override fun toListItem(o: Any): StatisticQuery {
        if (o is MeditationRecord) {
            return o.toRecordEntity(ApplicationHolder.getApplication())
        } else {
            throw IllegalArgumentException("error meditation record")
        }
    }

    /**
     * The superclass runs first. Then both windows' grouped meditation summaries are loaded, and a
     * Triple is posted holding the current list, its average and the preceding window's average.
     */
    override fun getCardHeight() {
        super.getCardHeight()

        val coroutineScope = viewModelScope

        coroutineScope.launchWithExceptionCatch {
            withIoContext {
                val scanner = database.meditationDao()

                val list = scanner.getStatSummaries(
                        timeConfig.startTimestamp,
                        timeConfig.endTimestamp,
                        timeConfig.groupBy)


                val otherViewList = scanner.getStatSummaries(
                        timeConfig.preTimestamp,
                        timeConfig.startTimestamp,
                        timeConfig.groupBy)

                val heights = computeSummaryAverage(list)
                val otherViewHeight = computeSummaryAverage(otherViewList)

                // postValue is used because this runs on the IO context, not the main thread.
                getAccentColor().postValue(Triple(list, heights, otherViewHeight))
            }


        }

    }


    override fun setTitle(title: String) {
        this.label = title
    }

    /**
     * Uses the same day-or-grouped split as computeSummary but runs on the calling thread, so the
     * caller must already be off the main thread.
     */
    override fun getUpIconRes(): List<Any> =
            if (timeConfig.type == TimeConfig.Companion.typeDay) {
                database.meditationDao().getRecordsBetween(
                        timeConfig.startTimestamp,
                        timeConfig.endTimestamp)
            } else {
                database.meditationDao().getStatSummaries(
                        timeConfig.startTimestamp,
                        timeConfig.endTimestamp,
                        timeConfig.groupBy)
            }

    /**
     * After the superclass handles the items, breath records for the current window are loaded.
     * The summary built from them carries only a count: with 3 records it holds count 3 and zero
     * duration, and with none it is StatSummary.Empty().
     */
    override suspend fun processItems(items: List<Any>) {
        super.processItems(items)

        Log.i(tag, "onGetListSuccess:  [list:${items}] ")

        val list = withIoContext { getBreathRecords() }

        val newSummary = if (list.isEmpty()) {
            StatSummary.Empty()
        } else {
            StatSummary("", Date(), Date(), Duration(0), list.count(), -1, 0f)
        }

        val newOtherViewSummary = withIoContext { database.breathDao().getStatSummary(timeConfig.preTimestamp, timeConfig.startTimestamp) }
        Log.i(tag, "onGetListSuccess: post   [list:$items] $items ")

        // Both LiveData values are posted only after both breath queries have finished.
        breathListLiveData.postValue(Pair(items, list))
        summaryLiveData.postValue(Pair(newSummary, newOtherViewSummary))

    }


    fun getBreathListLiveData() = breathListLiveData

    fun getSummaryLiveData() = summaryLiveData

    fun getSummaryListLiveData() = summaryListLiveData

    /**
     * Mirrors getCardHeight but reads from breathDao and posts the raw summary lists without
     * averaging.
     */
    fun loadBreathSummaryList() {

        val coroutineScope = viewModelScope

        coroutineScope.launchWithExceptionCatch {
            withIoContext {
                val scanner = database.breathDao()

                val list = scanner.getStatSummaries(
                        timeConfig.startTimestamp,
                        timeConfig.endTimestamp,
                        timeConfig.groupBy)


                val otherViewList = scanner.getStatSummaries(
                        timeConfig.preTimestamp,
                        timeConfig.startTimestamp,
                        timeConfig.groupBy)

                summaryListLiveData.postValue(Pair(list, otherViewList))
            }


        }

    }

    /**
     * After the superclass step, this queries the meditation window that ends at preTimestamp and
     * starts at getPreviousStart(preTimestamp). Only its duration is posted to getShiftPrevious.
     */
    override fun shiftNext() {
        super.shiftNext()

        val coroutineScope = viewModelScope

        coroutineScope.launchWithExceptionCatch {
            withIoContext {
                // Total of the period that precedes the previous one.
                val summary = database.meditationDao().getStatSummary(
                        timeConfig.getPreviousStart(timeConfig.preTimestamp),
                        timeConfig.preTimestamp)

                getShiftPrevious().postValue(summary.duration)
            }
        }

    }

    private fun getBreathRecords(): MutableList<BreathRecord> {
        return database.breathDao().getRecordsBetween(timeConfig.startTimestamp,
                timeConfig.endTimestamp)
    }

    /**
     * A null or empty list gives StatSummary.Empty(). Otherwise only MeditationRecord items count,
     * so records of 5 and 10 minutes plus one other item give count 2 and 15 minutes. Both dates
     * are set to the current time.
     */
    private fun summarizeMeditation(list: List<Any>?): StatSummary {
        val size = list?.size ?: 0
        if (size <= 0) {
            return StatSummary.Empty()
        } else {
            var count = 0
            var duration = 0L
            list?.forEach {
                if (it is MeditationRecord) {
                    duration += it.data.resource.durationMillis()
                    count ++
                }
            }

            return StatSummary("", Date(), Date(), Duration(duration), count, -1, 0f)
        }
    }

    // Sums durations and counts, averages start/end times over the total count and the score over the list size.
    private fun summarizeStats(list: List<Any>?): StatSummary {
        val size = list?.size ?: 0
        if (size <= 0) {
            // An empty input yields a zeroed summary with epoch dates rather than
            // StatSummary.Empty().
            return StatSummary("", Date(0), Date(0), Duration(0), 0, 0, 0f)
        } else {
            var duration = 0L;
            var count = 0;
            var start = 0L;
            var end = 0L;
            var score = 0f
            list?.forEach {
                if (it is StatSummary) {
                    val summary = it as StatSummary
                    duration += summary.duration.timeMillis;
                    score += summary.score
                    count += summary.count;
                    start += summary.time.time;
                    end += summary.endTime.time;
                }
            }

            // The start and end sums are divided by the summed count, not by the number of
            // entries. Two entries with count 1 and starts 100 and 300 give (100+300)/2 = 200.
            // Scores 0.8 and 0.4 over a list of 2 give 0.6.
            return StatSummary("", Date(start / count), Date(end / count), Duration(duration),
                    count, -1, score / (list?.size ?: 1))
        }
    }
}
