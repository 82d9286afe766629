/*
 * Turns stored focus records into the focus statistics screen, filtered either by the all-tag
 * preset or by one chosen tag id. Work runs on the IO context inside viewModelScope, and results
 * go out through LiveData with postValue. processItems builds per-tag stats first, then passes
 * that list to the hourly chart (day view) or the daily chart (other views). updateData also
 * recomputes streaks, but only in day view, and selectTag triggers it. Intermediate numbers are
 * handed to debugStats, and pushStats logs them as JSON only in debug builds.
 */
package app.dashboard.focus

import android.app.Application
import android.text.format.DateUtils
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import ad.banner.FocusStatisticTag
import app.ui.fragment.launchOnMain
import app.ui.fragment.withIoContext
import app.time.TimeConfig
import app.focus.data.FocusXAxisEntry
import io.moreless.tide2.R
import focus.chart.stats.FocusStatistics
import io.moreless.tide2.dashboard.StatisticQuery
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.download.TideLog
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.model.FocusTag
import io.moreless.tide2.model.summary.StatSummary
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.util.clearTimeOfDay
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import io.moreless.tide3.focus.tag.preset.FocusTagPresets
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class FocusViewModel(application: Application) : DSViewModel<FocusRecord>(application) {
    /**
     * Exposed through getDayStats. Holds the summed currentValue of the tag stats together with
     * the tag stats list.
     */
    private val weekStats = MutableLiveData<Pair<Int, List<FocusStatisticTag>>>()
    /**
     * First is the current streak and second is the longest streak, both as produced by
     * streakCounts().
     */
    private val streakCounts = MutableLiveData<Pair<Int, Int>>()
    /**
     * Pairs the rounded chart maximum, in minutes, from maxDuration with the daily chart entries.
     */
    private val weekCards = MutableLiveData<Pair<Long, Array<FocusXAxisEntry>>>()
    /**
     * Starts at the all-tag preset. Every query below compares against it to choose between
     * unfiltered and tag-filtered DAO calls.
     */
    private val selectedTag = MutableLiveData(FocusTagPresets.allTag)
    private val dayCards = MutableLiveData<Array<FocusXAxisEntry>>()
    /**
     * Used as the label of the placeholder stat that buildDayStats adds when no tag stats exist.
     * setTitle can replace it.
     */
    private var title: String = ApplicationHolder.getApplication().getString(R.string.label_focus)
    /**
     * The property getter would also compile to getTagList and clash on the JVM with fun
     * getTagList() below, so it gets a different JVM name.
     */
    @get:JvmName("tagListLazy")
    private val tagList: List<FocusTag> by lazy {
        // Loaded once on first access and then reused for every later call. Tags added afterwards
        // are not seen by this view model instance.
        database.focusTagDao().listTagsWithPresets()
    }

    // Rounds the busiest bucket of the latest device up to a multiple of three hours
    private fun maxDuration(rows: List<FocusRecord>): Long {
        // Only rows from the first device id in the returned order count toward the maximum. With
        // no device ids the result is 180.
        val deviceIds = FocusStatistics.getDeviceIdsOrder(ApplicationHolder.getApplication(), rows.toMutableList())
        if (deviceIds.isEmpty()) {
            return 60L * 3
        }

        val filteredRows = rows.filter { it.deviceId == deviceIds[0] }
        val timeListMap = filteredRows.groupBy { FocusStatistics.getTimeUnitIndex(it.startTime.time, timeConfig.type) }
        // Each bucket sums its records' minutes. Example: buckets of 250 and 90 minutes give 250,
        // and 250/180 = 1 remainder 70, so the result rounds up to 2 × 180 = 360.
        val maxDuration = timeListMap.values.fold(0L) { acc, records ->
            maxOf(acc, records.sumOf { it.actualDuration.convert(TimeUnit.MINUTES) })
        }
        // Any busiest bucket of 60 minutes or less, including 0 from empty rows, gives a fixed
        // 60-minute ceiling. For example, 61 minutes gives 180.
        if (maxDuration <= 60) {
            return 60L
        }
        val timeUnit = 60L * 3
        return (maxDuration / timeUnit + if (maxDuration % timeUnit > 0) 1 else 0) * timeUnit
    }

    override fun setTitle(title: String) {
        this.title = title
    }

    override fun updateData() {
        super.updateData()
        // Streaks are only computed for the day view. Other view types return after the base
        // update.
        if (timeConfig.type != TimeConfig.Companion.typeDay) {
            noOp()
            return
        }

        updateDayCardData()
    }

    private fun updateDayCardData() {
        viewModelScope.launchOnMain {
            withIoContext {
                // Runs the full-history streak query on the IO context. The pair is then posted,
                // not set, because this code is off the main thread.
                val streakCounts = streakCounts()
                debugStats?.onSampleIndex(streakCounts.first)
                debugStats?.onSceneIndex(streakCounts.second)
                this@FocusViewModel.streakCounts.postValue(streakCounts)
            }
        }
    }

    override fun getCardHeight() {
        super.getCardHeight()
        viewModelScope.launchOnMain {
            withIoContext {
                // The current window [startTimestamp, endTimestamp] and the previous window
                // [preTimestamp, startTimestamp] are both grouped by timeConfig.groupBy. Both
                // averages are computed in milliseconds, then converted to minutes for the posted
                // triple of (records, current average, previous average).
                val records = if (selectedTag.value == FocusTagPresets.allTag)
                    database.focusRecordDao().getSummaries(timeConfig.startTimestamp, timeConfig.endTimestamp, timeConfig.groupBy)
                else
                    database.focusRecordDao().getSummariesByTags(timeConfig.startTimestamp, timeConfig.endTimestamp, timeConfig.groupBy,
                        selectedTag.value!!.id)
                val summary = if (selectedTag.value == FocusTagPresets.allTag)
                    database.focusRecordDao().getSummaries(timeConfig.preTimestamp, timeConfig.startTimestamp, timeConfig.groupBy)
                else
                    database.focusRecordDao()
                        .getSummariesByTags(timeConfig.preTimestamp, timeConfig.startTimestamp, timeConfig.groupBy, selectedTag.value!!.id)
                val average = computeSummaryAverage(records, TimeUnit.MILLISECONDS)
                val preAverage = computeSummaryAverage(summary, TimeUnit.MILLISECONDS)
                debugStats?.onStartTime(average)
                debugStats?.onEndTime(preAverage)
                pushStats()
                getAccentColor().postValue(
                    Triple(
                        records,
                        Duration(average).convert(TimeUnit.MINUTES),
                        Duration(preAverage).convert(TimeUnit.MINUTES)
                    )
                )
            }
        }
    }

    private fun fillHourlyCards(
        records: List<FocusRecord>,
        historical: List<FocusStatisticTag>,
    ) {
        val elementList = ArrayList<FocusXAxisEntry>(24)
        // Twenty-four placeholder slots, one per hour, marked with -1f and an empty label.
        // buildChart then fills them using a 60-minute unit and a 60-minute maximum.
        repeat(24) { elementList.add(FocusXAxisEntry(-1f, "")) }

        FocusStatistics.buildChart(
            ApplicationHolder.getApplication(), timeConfig.startTimestamp, elementList, records.toMutableList(),
            60L, 60L, historical
        )

        dayCards.postValue(elementList.toTypedArray())
    }

    private fun fillDailyCards(
        records: List<FocusRecord>,
        historical: List<FocusStatisticTag>,
    ) {
        val elementList = ArrayList<FocusXAxisEntry>(timeConfig.itemList.size)
        // Each x-axis label is the second value of an itemList pair, cast to String. A non-String
        // value would throw here.
        timeConfig.itemList.forEach { elementList.add(FocusXAxisEntry(-1f, it.second as String)) }

        // One day expressed in minutes: 60 × 24 = 1440.
        val timeUnit = 60L * 24

        // 计算最大的专注时间
        val maxDuration = maxDuration(records)

        // The year view fills entries via fillChartArray using itemList. Every other non-day view
        // uses buildChart with the day-sized unit.
        if (timeConfig.type != TimeConfig.Companion.typeYear) {
            FocusStatistics.buildChart(
                ApplicationHolder.getApplication(), timeConfig.startTimestamp, elementList, records.toMutableList(),
                timeUnit, maxDuration, historical
            )
        } else {
            FocusStatistics.fillChartArray(
                ApplicationHolder.getApplication(), records.toMutableList(), timeConfig.itemList,
                elementList, timeConfig.startTimestamp, maxDuration, historical
            )
        }

        weekCards.postValue(Pair(maxDuration, elementList.toTypedArray()))
    }

    // Returns the current streak and the longest streak of days
    private fun streakCounts(): Pair<Int, Int> {
        // The walk measures each gap backward from endTimestamp, so the counts are right only when
        // summaries arrive newest day first. An empty list returns (0, 0).
        val tagId = selectedTag.value!!.id
        val summaryList = if (tagId == FocusTagPresets.allTag.id) {
            database.focusRecordDao().getSummaries(0L, timeConfig.endTimestamp, "%Y-%m-%d")
        } else {
            database.focusRecordDao().getSummariesByTags(0L, timeConfig.endTimestamp, "%Y-%m-%d", tagId)
        }
        var isCurrentStreak = true
        var consecutiveCount = 0
        var maxConsecutiveCount = 0
        var currentCount = 0
        var prevDate = timeConfig.endTimestamp
        summaryList.forEach { summary ->
            val cal = Calendar.getInstance()
            cal.time = summary.time
            cal.clearTimeOfDay()
            val date = cal.timeInMillis
            // Adjacent days are exactly one day apart and do not count as a gap. Example for days
            // 10, 9, 7, 6 with no gap before day 10: the run reaches 2, the gap saves 2 and
            // restarts at 1, and day 6 makes it 2 again. The result is (2, 2).
            val isGap = prevDate - date > DateUtils.DAY_IN_MILLIS
            if (isGap) {
                maxConsecutiveCount = maxOf(maxConsecutiveCount, consecutiveCount)
                consecutiveCount = 1
                // After the first gap, currentCount stops growing. If the newest summary is
                // already more than a day before endTimestamp, the current streak is 0.
                isCurrentStreak = false
            } else {
                consecutiveCount++
            }
            if (isCurrentStreak) {
                currentCount++
            }
            prevDate = date
        }
        return Pair(currentCount, maxOf(maxConsecutiveCount, consecutiveCount))
    }

    private fun buildDayStats(records: List<FocusRecord>): Pair<Int, List<FocusStatisticTag>> {
        val duration = FocusStatistics.buildTagStats(ApplicationHolder.getApplication(), records.toMutableList())

        // Sums currentValue, truncated to Int, across all tag stats. The value is posted alongside
        // the list.
        val daysCount = duration.sumOf { it.currentValue.toInt() }

        // When there are no tag stats, a single zero-valued placeholder labelled with title is
        // added so the list is never empty.
        val statistics = if (duration.isEmpty()) duration + FocusStatisticTag(
            title, "", TimeFormats.format(ApplicationHolder.getApplication(), 0),
            0L, 0L, 0, 0f
        ) else duration
        return Pair(daysCount, statistics)
    }

    private fun buildSummary(
        records: List<FocusRecord>,
        label: String? = null,
    ): StatSummary {
        if (records.isEmpty()) {
            return StatSummary.Empty()
        }

        // Records in "rest" mode are excluded from the count, total duration and score. If every
        // record is rest, count is 0 and the average score is 0 rather than a division by zero.
        // Example: scores 80 and 60 average to 70.
        val filterRows = records.filter { it.mode != "rest" }
        val count = filterRows.size
        val totalDuration = filterRows.fold(0L) { acc, record ->
            acc + record.actualDuration.timeMillis
        }
        val focusScore = filterRows.fold(0f) { acc, record ->
            acc + record.score
        }
        return StatSummary(
            "", Date(), Date(), Duration(totalDuration), count, -1,
            if (count > 0) focusScore / count else 0f, label
        )
    }

    /**
     * Called from several IO coroutines, so calls are serialized while debugStats is filled and
     * serialized with Gson. Non-debug builds return immediately.
     */
    @Synchronized
    private fun pushStats() {
        if (!MarketChannel.INSTANCE.isDebugBuild()) {
            return
        }

        val stats = debugStats ?: return
        stats.onPageIndex(timeConfig.type)
        stats.onOffsetTime(timeConfig.preTimestamp)
        stats.onDurationTime(timeConfig.startTimestamp)
        stats.onElapsedTime(timeConfig.endTimestamp)
        val json = com.google.gson.Gson().toJson(stats)
        TideLog.instance.debug("专注统计", "专注统计json=$json", null)
    }

    override fun shiftNext() {
        super.shiftNext()
        viewModelScope.launchOnMain {
            withIoContext {
                // For all tags and for a specific tag, the window is the period before pre up to
                // pre.
                val preSummary = if (selectedTag.value == FocusTagPresets.allTag)
                    database.focusRecordDao().getTotalDuration(
                        timeConfig.getPreviousStart(timeConfig.preTimestamp), timeConfig.preTimestamp
                    )
                else
                    database.focusRecordDao()
                        .getDuration(timeConfig.getPreviousStart(timeConfig.preTimestamp), timeConfig.preTimestamp, selectedTag.value!!.id)
                debugStats?.onTimeout(preSummary.timeMillis)
                pushStats()
                getShiftPrevious().postValue(preSummary)
            }
        }
    }

    private fun noOp() {
    }

    fun getStreakCounts(): MutableLiveData<Pair<Int, Int>> {
        return streakCounts
    }

    fun getDayCards(): MutableLiveData<Array<FocusXAxisEntry>> {
        return dayCards
    }

    override fun computeSummary(records: List<FocusRecord>): StatSummary {
        return buildSummary(records)
    }

    override fun shouldShowChart(): StatSummary {
        // Returns the summary of the previous window [preTimestamp, startTimestamp], filtered by
        // tag unless the all-tag preset is selected.
        return if (selectedTag.value == FocusTagPresets.allTag) database.focusRecordDao()
            .getSummaries(timeConfig.preTimestamp, timeConfig.startTimestamp)
        else database.focusRecordDao()
            .getSummaryByTag(timeConfig.preTimestamp, timeConfig.startTimestamp, selectedTag.value!!.id)
    }

    fun getWeekCards(): MutableLiveData<Pair<Long, Array<FocusXAxisEntry>>> {
        return weekCards
    }

    fun getSelectedTag(): MutableLiveData<FocusTag> {
        return selectedTag
    }

    fun getDayStats(): MutableLiveData<Pair<Int, List<FocusStatisticTag>>> {
        return weekStats
    }

    fun getTagList(): List<FocusTag> {
        return tagList
    }

    override fun toListItem(record: FocusRecord): StatisticQuery {
        return record.toRecordEntity(ApplicationHolder.getApplication())
    }

    override fun getTitle(): String {
        return title
    }

    override fun getDisplayMode(): Int {
        return R.string.tracking_map_value_focus
    }

    override fun getUpIconRes(): MutableList<FocusRecord> {
        val focusRecords = if (selectedTag.value == FocusTagPresets.allTag)
            // Loads records in [startTimestamp, endTimestamp] and re-resolves each record's tag
            // against the lazily loaded tagList before returning.
            database.focusRecordDao().getBetween(timeConfig.startTimestamp, timeConfig.endTimestamp)
        else database.focusRecordDao()
            .getByTag(timeConfig.startTimestamp, timeConfig.endTimestamp, selectedTag.value!!.id)
        focusRecords.forEach { it.updateTagWithValidTagList(tagList) }
        return focusRecords
    }

    override suspend fun processItems(items: List<FocusRecord>) {
        super.processItems(items)
        // Tag stats are posted first, and the same list is then passed as the historical argument
        // to whichever chart fill matches the view type.
        val (daysCount, statistics) = buildDayStats(items as List<FocusRecord>)
        weekStats.postValue(Pair(daysCount, statistics))
        if (timeConfig.type == TimeConfig.Companion.typeDay) {
            fillHourlyCards(items, statistics)
        } else {
            fillDailyCards(items, statistics)
        }
        debugStats?.onLabel(selectedTag.value!!.id)
        pushStats()
    }

    fun selectTag(tagItem: FocusTag) {
        // Uses setValue, so this must be called on the main thread. The following updateData
        // reloads using the new tag.
        selectedTag.value = tagItem
        updateData()
    }
}
