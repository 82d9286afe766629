/*
 * Base ViewModel that loads a list of items for the selected time section and publishes them, plus
 * two summaries, through LiveData. Assigning timeConfig or calling changeDynamicTs triggers
 * updateData. That method gets items from getUpIconRes, builds a summary with computeSummary, gets
 * a second summary from shouldShowChart, posts the pair to canGoNext, runs processItems, then
 * posts the items. startTime is the shared anchor that every section is initialized against, and
 * subclasses supply the loading and mapping hooks.
 */
package app.dashboard.focus

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.time.TimeConfig
import app.ui.fragment.launchOnMain
import app.ui.fragment.withIoContext
import app.ui.fragment.withMainContext
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.dashboard.StatisticQuery
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.model.summary.StatSummary
import io.moreless.tide2.model.time.Duration
import io.moreless.tide3.debug.state.TraceState
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

abstract class DSViewModel<T>(app: Application) : AndroidViewModel(app) {
    /**
     * Anchor passed to initTime; it starts at creation time and is replaced by changeDynamicTs.
     */
    private var startTime: Long = System.currentTimeMillis()
    /** The section shown; an uninitialized one is first anchored to startTime, then the data reloads. */
    var timeConfig: TimeConfig = TimeConfig.Companion.day()
        set(section) {
            field = section
            if (!field.isInitialized()) {
                field.initTime(startTime, false)
            }
            // Reloads on every assignment, including re-assigning the current section.
            updateData()
        }
    /**
     * Written only when the current section is of day type; other sections leave the last value in
     * place.
     */
    val bannersLiveData = MutableLiveData<List<StatisticQuery>>()
    protected val database = TideDatabase.getInstance(app)

    /**
     * The same mutable list is returned by getCanGoPrevious, and notifySections re-anchors every
     * entry in it.
     */
    val sections: ArrayList<TimeConfig> = arrayListOf(
            TimeConfig.Companion.day(),
            TimeConfig.Companion.week(),
            TimeConfig.Companion.month(),
            TimeConfig.Companion.year()
    )

    private var enabled = true
    private val viewModel = MutableLiveData<List<T>>()
    /**
     * First holds computeSummary's result, second shouldShowChart's, for the latest load.
     */
    private val canGoNext = MutableLiveData<Pair<StatSummary, StatSummary>>()
    private val shiftPrevious = MutableLiveData<Duration>()
    private val accentColor = MutableLiveData<Triple<List<StatSummary>, Long, Long>>()


    open fun getCardHeight() {

    }

    open fun shiftNext() {
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    open fun updateData() {
        // Debug builds get a fresh TraceState on each reload. In other builds debugStats is never
        // assigned, so the block below is skipped.
        if (MarketChannel.isDebugBuild()) {
            debugStats = TraceState()
        }
        Log.d("DSViewModel", "updateData startTime = ${timeConfig.startTimestamp}")
        viewModelScope.launchOnMain {
            withMainContext {
                // Steps run in sequence: items first, because computeSummary needs them, then the
                // second summary.
                val items: List<T> = withIoContext { getUpIconRes() }
                val summary = computeSummary(items)
                val summaryFrame = withIoContext { shouldShowChart() }

                debugStats?.let {
                    it.onIntervalTime(summary.duration.timeMillis)
                    it.onDelayTime(summaryFrame.duration.timeMillis)
                    it.onBufferIndex(summary.count)
                    it.onFrameIndex(summaryFrame.count)
                }
                canGoNext.value = Pair(summary, summaryFrame)

                // Runs before viewModel is updated, so a subclass's suspend work finishes before
                // observers see the new list.
                processItems(items)
                viewModel.value = items
                if (getBindObservers().type == TimeConfig.Companion.typeDay) {
                    bannersLiveData.value = items.map { i -> toListItem(i) }
                }
            }
        }
    }

    protected open suspend fun processItems(items: List<T>) {

    }

    /**
     * Re-anchors all sections to timestamp, with isReset forwarded to initTime, and then reloads.
     */
    fun changeDynamicTs(timestamp: Long, isReset: Boolean = false) {
        startTime = timestamp
        notifySections(isReset)
        updateData()
    }

    private fun notifySections(isReset: Boolean) {
        this.sections.forEach { it.initTime(startTime, isReset) }
    }

    fun hasRange(): Boolean {
        return enabled
    }

    fun getCanGoNext(): MutableLiveData<Pair<StatSummary, StatSummary>> {
        return canGoNext
    }

    fun getShiftPrevious(): MutableLiveData<Duration> {
        return shiftPrevious
    }

    fun getAccentColor(): MutableLiveData<Triple<List<StatSummary>, Long, Long>> {
        return accentColor
    }

    fun getViewModel(): MutableLiveData<List<T>> {
        return viewModel
    }

    abstract fun getTitle(): String

    abstract fun setTitle(title: String)

    abstract fun getDisplayMode(): Int

    fun getChartState(): TideDatabase {
        return database
    }

    fun getBindObservers(): TimeConfig {
        return timeConfig
    }

    fun getCanGoPrevious(): ArrayList<TimeConfig> {
        return this.sections
    }

    abstract fun getUpIconRes(): List<T>

    abstract fun computeSummary(items: List<T>): StatSummary

    abstract fun shouldShowChart(): StatSummary

    @Suppress("UNCHECKED_CAST")
    open fun computeSummaryAverage(
            summary: List<StatSummary>,
            unit: TimeUnit = TimeUnit.MINUTES
    ): Long {
        // Averages the durations converted into unit and rounds the result. For example, 10 and 15
        // minutes give 25 / 2 = 12.5, which rounds to 13. An empty list returns 0 rather than
        // dividing by zero.
        return if (summary.isNotEmpty()) {
            summary.map { it.duration.convert(unit) }.sum().let { total ->
                (total / summary.size.toFloat()).roundToLong()
            }
        } else {
            0L
        }
    }

    abstract fun toListItem(item: T): StatisticQuery

    companion object {
        /**
         * Shared by every DSViewModel instance, so it reflects whichever one reloaded last.
         */
        var debugStats: TraceState? = null
            private set
    }
}
