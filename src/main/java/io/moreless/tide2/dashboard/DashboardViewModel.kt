/*
 * Builds one day's dashboard figures as LiveData streams. The selected time is cut back to the
 * start of its day, and each stream asks the database for that day's records. Focus records pass
 * through a mediator that checks their tags on the IO context before posting. Count, minutes and
 * the hourly chart are all mapped from that mediator. Sleep records feed two paths: a mediator
 * that loads stages for display, and the raw source, which gives minutes and the average score.
 */
package io.moreless.tide2.dashboard

import android.app.Application
import android.content.Context
import android.text.format.DateUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import app.focus.data.FocusXAxisEntry
import focus.chart.stats.FocusStatistics
import app.ui.fragment.launchWithExceptionCatch
import app.ui.fragment.withIoContext
import ad.banner.FocusStatisticTag
import com.tencent.mars.xlog.Log
import io.moreless.tide2.observable.ObservableViewModel
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.model.SleepStageRecord
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.util.clearTimeOfDay
import io.moreless.tide2.helper.SleepScoreCalculator.getRecordDuration
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class DashboardViewModel(
    application: Application,
    selectedDayTimeMillis: Long
) : ObservableViewModel(application) {

    private val tag = "DashboardViewModel"
    /**
     * The calendar must be set up first, because dayStartMillis and the values after it read its
     * time.
     */
    private val calendar = Calendar.getInstance().apply {
        Log.i(tag, "init: " + SimpleDateFormat("yyyy-MM-dd").format(Date(selectedDayTimeMillis)) + " ")
        timeInMillis = selectedDayTimeMillis
        clearTimeOfDay()
    }
    private val database = TideDatabase.getInstance(application)

    val dayStartMillis: Long = calendar.timeInMillis
    /**
     * Gives a window from two hours before the day starts to eight hours after. For a midnight
     * start, that is 22:00 the night before until 08:00.
     */
    val windowStartMillis: Long = dayStartMillis - DateUtils.HOUR_IN_MILLIS * 2
    val windowEndMillis: Long = dayStartMillis + DateUtils.HOUR_IN_MILLIS * 8

    val dayEndMillis: Long = dayStartMillis + DateUtils.DAY_IN_MILLIS

    /**
     * Each emission from the DAO starts a coroutine. Tags are updated in place on the same record
     * objects, and postValue is used because the result is posted from the IO context.
     */
    private val focusRecords = MediatorLiveData<List<FocusRecord>>().apply {
        addSource(database.focusRecordDao().observeBetween(dayStartMillis, dayEndMillis)) { records ->
            viewModelScope.launchWithExceptionCatch {


                withIoContext {
                    val validTags = database.focusTagDao().listTagsWithPresets()
                    for (record in records) {
                        record.updateTagWithValidTagList(validTags)
                    }
                    postValue(records)
                }
            }
        }
    }
    val focusCount: LiveData<Int> = Transformations.map(focusRecords) {
        it.size
    }
    /**
     * Adds every actualDuration in milliseconds before converting once. For example, two 25-minute
     * sessions give 3,000,000 ms, which is 50 minutes.
     */
    val focusMinutes = Transformations.map(focusRecords) { records ->
        Duration(records.sumByDouble { it.actualDuration.timeMillis.toDouble() }.toLong(), TimeUnit.MILLISECONDS).convert(TimeUnit.MINUTES).toInt()
    }

    /**
     * This raw stream is shared by sleepMinutes and sleepQuality, so those two do not wait for
     * stage loading.
     */
    private val sleepRecordsSource: LiveData<List<SleepRecord>> = database.sleepRecordDao().observeBetween(dayStartMillis, dayEndMillis)
    val sleepRecords = recordLiveData(sleepRecordsSource, application)

    /**
     * Loads each record's stages off the main thread, then posts the same list through the
     * mediator.
     */
    private fun recordLiveData(data: LiveData<List<SleepRecord>>, context: Context): LiveData<List<SleepRecord>> {
        val mediator = MediatorLiveData<List<SleepRecord>>()
        mediator.addSource(data) { records ->
            viewModelScope.launchWithExceptionCatch {

                val result = withIoContext {
                    records.forEach {
                        it.loadStages()
                    }
                    records
                }
                mediator.postValue(result)

            }
        }
        return mediator
    }
    val sleepStages: LiveData<List<SleepStageRecord>> = database.sleepStageDao().observeRecordsBetween(dayStartMillis, dayEndMillis)

    /**
     * Starts with 24 placeholder entries, one per hour, which buildChart fills in place. The tag
     * list from computeHourlyFocus is passed in.
     */
    val focusChartData: LiveData<Array<FocusXAxisEntry>> = Transformations.map(focusRecords) { records ->
        val xAxisComponents = IntRange(0, 23).map { FocusXAxisEntry(-1f, "") }.toMutableList()
        val entry = computeHourlyFocus(records)
        FocusStatistics.buildChart(
            application,
            dayStartMillis,
            xAxisComponents,
            records.toMutableList(),
            60,
            60,
            entry.second
        )
        xAxisComponents.toTypedArray()
    }

    /**
     * Returns the sum of every tag's currentValue, paired with the tag list itself.
     */
    fun computeHourlyFocus(records: List<FocusRecord>): Pair<Int, List<FocusStatisticTag>> {
        val tagStatistic: List<FocusStatisticTag> = FocusStatistics.buildTagStats(ApplicationHolder.getApplication(), records.toMutableList())
        return Pair(tagStatistic.sumBy { it.currentValue.toInt() }, tagStatistic)
    }

    val sleepMinutes = Transformations.map(sleepRecordsSource) { sleeps ->
        sleeps.sumBy { getRecordDuration(it).convert(TimeUnit.MINUTES).toInt() }
    }

    /**
     * An empty list gives 0, which avoids dividing by zero. Otherwise toLong cuts off the
     * fraction: scores of 80 and 85 average to 82.5 and come out as 82.
     */
    val sleepQuality = Transformations.map(sleepRecordsSource) { sleeps ->
        if (sleeps.isEmpty()) 0L else (sleeps.sumByDouble { it.totalScore.toDouble() } / sleeps.size).toLong()
    }


    init {
        // The mapped result is not kept.
        Transformations.map(sleepRecordsSource) {
        }
    }


    /**
     * Integer division gives whole minutes, so a total of 150,000 ms comes out as 2.
     */
    val meditationMinutes = Transformations.map(database.meditationDao().observeRecords(dayStartMillis, dayEndMillis)) { cards ->
        cards.size
        (cards.sumOf { it.data.resource.durationMillis() } / 1000 / 60).toInt()
    }

    /**
     * A null total, such as when there are no rows, counts as 0 minutes.
     */
    val breathMinutes = Transformations.map(database.statSummaryDao().breathDurationLive(dayStartMillis, dayEndMillis)) {
        ((it ?: 0L) / 1000 / 60).toInt()
    }

}
