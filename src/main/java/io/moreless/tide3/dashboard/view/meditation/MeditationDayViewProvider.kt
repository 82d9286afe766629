/*
 * Drives the day view of the meditation dashboard. Observed records are filtered to meditation
 * entries, merged with breath records into one newest-first list, and drawn as a two-series
 * grouped bar chart whose bars are fractions of the day's time span. Two summary cards are filled
 * from different sources: slot 1 from the view model's summary pair, and slot 0 from the inherited
 * `range` in `onDataChanged`. `bindObservers` must run for the list, the chart and card 1 to
 * update at all.
 */
package io.moreless.tide3.dashboard.view.meditation

import android.content.Context
import android.text.format.DateUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.time.TimeConfig
import app.dashboard.focus.DSMeditationViewModel
import io.moreless.tide2.R
import com.tencent.mars.xlog.Log
import io.moreless.tide2.dashboard.StatisticQuery
import io.moreless.tide2.chart.view.DayDataListView.SummaryCardData
import io.moreless.tide2.observers.LiveDataObservers
import io.moreless.tide2.model.BreathRecord
import io.moreless.tide2.model.sync.MeditationRecord
import io.moreless.tide3.dashboard.view.DSActivity
import io.moreless.tide3.dashboard.view.chart.DayViewProvider
import app.chart.axis.BarDataSet
import app.chart.axis.GroupBarChart

class MeditationDayViewProvider(context: Context,
                                viewModel: DSMeditationViewModel,
                                chartState: TimeConfig) :
        DayViewProvider<Any, GroupBarChart, DSMeditationViewModel>(
                DSActivity.typeMeditation,
                context,
                viewModel,
                GroupBarChart(context),
                chartState) {

    /**
     * Log tag used by the record-list observer below.
     */
    private val TAG = "MeditationViewProviderDay"

    override val titleResId = R.string.label_meditation_time_today
    override val altTitleResId = R.string.label_meditation_time_this_day
    override val upIconRes = R.drawable.ic_arrow_up_circle_fill_cyan
    override val accentColor = ContextCompat.getColor(context, R.color.tide_cyan)
    /**
     * Holds a drawable resource id, not a size; it is passed as the first argument of each
     * `SummaryCardData` built here.
     */
    override val cardHeight = R.drawable.icon_dashboard_meditation

    override fun updateDateBar() {
        super.updateDateBar()
    }

    /**
     * Eight hours after the configured start, e.g. a start at midnight gives 08:00 in the same
     * time base.
     */
    override fun getRangeEnd() = chartState.startTimestamp + 8 * DateUtils.HOUR_IN_MILLIS

    /**
     * Returns a timestamp eighteen hours after the configured start rather than performing an
     * update, e.g. midnight gives 18:00.
     */
    override fun updateData() = chartState.startTimestamp + 18 * DateUtils.HOUR_IN_MILLIS

    override fun bindObservers() {
        super.bindObservers()
        val activity = context as AppCompatActivity
        // The pair's first item is a mixed record list and its second a possibly null breath list;
        // each emission rebuilds both the record list and the chart.
        LiveDataObservers.observe(viewModel.getBreathListLiveData(), context as LifecycleOwner, this) { pair ->
            Log.i(TAG,
                            "observerVM: " + pair.first + ", " + pair.second)
            val recordList = arrayListOf<StatisticQuery>()
            val meditationList = ArrayList<MeditationRecord>()
            // A null breath list is treated as empty, so meditation-only days still render.
            val breathList = pair.second.orEmpty()
            pair.first.forEach { record ->
                if (record is MeditationRecord) {
                    meditationList.add(record)
                    recordList.add(record.toRecordEntity(context))
                }
            }
            // Copies the meditation entities and appends breath entities, so before sorting all
            // meditation entries precede all breath entries.
            val sortedList = ArrayList(recordList).apply {
                addAll(breathList.map { it.toRecordEntity(context) })
            }
            // Empty and one-item lists are already in order, so sorting is skipped.
            if (sortedList.size > 1) {
                // Newest first: the comparator swaps its arguments, so a record with a later start
                // sorts ahead. Both lists must hold StatisticQuery, or the cast in compare throws.
                sortedList.sortWith(DescendingTimeComparator())
            }
            showRecords(sortedList)
            // The chart takes the typed source lists, not the converted entities, because it needs
            // start and end dates.
            buildChartData(meditationList, breathList)
        }
        // Destructures the summary pair; this card goes to slot 1, while `onDataChanged` fills
        // slot 0.
        LiveDataObservers.observe(viewModel.getSummaryLiveData(), context as LifecycleOwner, this) { (breath, meditation) ->
            SummaryCardData(
                            cardHeight,
                            context.getString(R.string.label_breath_times),
                            "",
                            breath.count.toString(),
                            context.resources.getQuantityString(R.plurals.label_times,
                                            breath.count)
                    ).apply {
                        // The selector turns each summary into its count, and the formatter turns
                        // the resulting long into a plural string, using it both as quantity and
                        // as format argument.
                        subtitle = formatDiffBetween(breath, meditation, { it.count.toLong() }) {
                            context.resources.getQuantityString(R.plurals.label_num_times,
                                            it.toInt(),
                                            it)
                        }
                        bindSummaryCard(this, 1)
                    }
        }
    }

    override fun onDataChanged() {
        super.onDataChanged()
        // With no `range` set, card 0 is left unchanged.
        range?.let { (breath, meditation) ->
            SummaryCardData(
                            cardHeight,
                            context.getString(R.string.label_meditation_times),
                            "",
                            breath.count.toString(),
                            context.resources.getQuantityString(R.plurals.label_times,
                                            breath.count)).apply {

                subtitle = formatDiffBetween(breath, meditation, { it.count.toLong() }) {
                    context.resources.getQuantityString(R.plurals.label_num_times,
                                    it.toInt(),
                                    it)
                }
                // Card 0 is rebuilt on every data change, independently of the observers.
                bindSummaryCard(this, 0)
            }
        }
    }

    /**
     * Bars are positioned relative to the merged boundary span: offset is (start − first boundary)
     * / span and width is length / span. For example, with boundaries from 09:00 to 10:00
     * (3,600,000 ms), a 09:30–09:45 session gets offset 0.5 and width 0.25.
     */
    private fun buildChartData(meditationList: ArrayList<MeditationRecord>,
                               breathList: List<BreathRecord>) {
        val boundaries1 = meditationList.map { it.data.startedAt.time }.toMutableList()
            .apply { addAll(breathList.map { it.startTime.time }) }
        val boundaries2 = meditationList.map { it.data.endedAt.time }.toMutableList()
            .apply { addAll(breathList.map { it.endTime.time }) }
        // Both the start and end times of both record kinds feed the boundaries and the x-axis
        // labels.
        val boundaries = mergeValues(boundaries1, boundaries2)
        buildXAxisLabels(boundaries)
        val start = boundaries.first()
        val end = boundaries.last()
        val duration = (end - start).toFloat()
        chartView.dataSet = arrayOf(
                BarDataSet(
                        context.getString(R.string.label_meditation_short),
                        ContextCompat.getColor(context, R.color.tide_cyan),
                        meditationList.map { BarDataSet.Range(
                                (it.data.startedAt.time - start) / duration,
                                (it.data.endedAt.time - it.data.startedAt.time) / duration
                        ) }),
                BarDataSet(context.getString(R.string.label_breath),
                        ContextCompat.getColor(context, R.color.tide_light_Green),
                        breathList.map { BarDataSet.Range(
                                (it.startTime.time - start) / duration,
                                it.actualDuration.timeMillis / duration
                        ) })
        )

        // The data sets are assigned before this flag, so an empty day still sets empty arrays
        // before the no-data state shows.
        chartView.showNoData = breathList.isEmpty() && meditationList.isEmpty()
    }

    /**
     * Generic so it can be passed to the list's `sortWith` without a type argument; the ordering
     * itself depends on the casts in `compare`.
     */
    class DescendingTimeComparator<T> : Comparator<T> {

        override fun compare(a: T, b: T) =
                compareValues((b as StatisticQuery).start, (a as StatisticQuery).start)

    }
}
