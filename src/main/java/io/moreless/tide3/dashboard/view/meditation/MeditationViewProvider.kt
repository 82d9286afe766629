/*
 * Builds the meditation summary card for week, month and other ranges. It has a Y axis fed from
 * the view model's summary list and a third trend chart for breath counts. Changing the date bar
 * asks the view model to load breath summaries, whose pair emission rebuilds the breath card
 * through `buildBreathCard`. `onDataChanged` then registers the main, sum and breath charts as
 * trend views together.
 */
package io.moreless.tide3.dashboard.view.meditation

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.time.TimeConfig
import app.dashboard.focus.DSMeditationViewModel
import io.moreless.tide2.R
import io.moreless.tide2.dashboard.view.TrendCardView
import io.moreless.tide2.chart.view.DataProviderBase.ChartItem
import io.moreless.tide2.observers.LiveDataObservers
import io.moreless.tide2.model.summary.StatSummary
import io.moreless.tide2.model.time.Duration
import io.moreless.tide3.dashboard.view.DSActivity
import io.moreless.tide3.dashboard.view.chart.SummaryChartCard
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import java.util.Date
import kotlin.math.roundToInt

class MeditationViewProvider(context: Context,
                             viewModel: DSMeditationViewModel,
                             chartState: TimeConfig) :
        SummaryChartCard<Any, DSMeditationViewModel>(
                DSActivity.typeMeditation,
                context,
                viewModel,
                chartState) {

    /**
     * Read from the application context on each access, so it follows the current resources.
     */
    override val title
        get() = ApplicationHolder.getApplication()
            .getString(R.string.label_meditation_time)

    /**
     * A `groupBy` of "%m" means monthly grouping and selects the monthly-average label; any other
     * value uses the daily-average label.
     */
    override val secondTitle
        get() = if (chartState.groupBy == "%m")
            context.getString(R.string.label_meditation_time_avg_month)
        else
            context.getString(R.string.label_meditation_time_avg_day)

    override val upIconRes = R.drawable.ic_arrow_up_circle_fill_cyan
    override val summaryLabel
        get() = ApplicationHolder.getApplication()
            .getString(R.string.label_meditation_total_time)
    override val accentColor = ContextCompat.getColor(context, R.color.tide_cyan)
    override val cardHeight = R.drawable.icon_dashboard_meditation
    /**
     * Created once with the provider and reused; `buildBreathCard` replaces its data and chart on
     * each emission.
     */
    private val chartView3: TrendCardView = createChartView()

    override fun bindObservers() {
        super.bindObservers()
        val activity = context as AppCompatActivity
        LiveDataObservers.observe(viewModel.getViewModel(), context as LifecycleOwner,
                this) { list ->
            val statList = arrayListOf<StatSummary>()
            // Only `StatSummary` items reach the Y axis; others are ignored.
            list.forEach { summary ->
                if (summary is StatSummary) {
                    statList.add(summary)
                }
            }
            bindYAxis(statList)
        }
        LiveDataObservers.observe(viewModel.getSummaryListLiveData(), context as LifecycleOwner, this) { pair ->
            buildBreathCard(pair)
        }
    }

    override fun updateDateBar() {
        super.updateDateBar()
        // Triggers the load whose result the second observer in `bindObservers` consumes.
        viewModel.loadBreathSummaryList()
    }

    override fun onDataChanged() {
        super.onDataChanged()
        viewModel.getCardHeight()
        viewModel.shiftNext()
        // All three charts are passed on each data change, including the breath chart.
        addTrendViews(listOf(mainChart, sumChart, chartView3))
    }

    /**
     * The pair's first list is the current period and its second the comparison period; each is
     * collapsed by `summarize` before formatting.
     */
    private fun buildBreathCard(pair: Pair<List<StatSummary>, List<StatSummary>>) {
        val breath = pair.first.summarize()
        val meditationListBefore = pair.second.summarize()

        val chartItem = ChartItem(
                cardHeight,
                context.getString(
                        R.string.label_breath_times),
                "",
                context.getString(R.string.label_avg_breath_times),
                "",
                "",
                context.getString(R.string.label_unit_times)
        ).apply {
            // The plural form is chosen from the integer part of the score.
            unit = context.resources.getQuantityString(R.plurals.label_times,
                    breath.score.toInt())
            subtitle = breath.score.roundToInt().toString()
            // The score is scaled by ten into a long to keep one decimal; the formatter divides
            // back and rounds, e.g. 12 becomes 1.2 and displays as " 1 " plus the unit.
            value = formatDiffBetween(breath, meditationListBefore,
                    { (it.score * 10).toLong() }) {
                " " + (it.toFloat() / 10).roundToInt() + " " +
                        context.getString(R.string.label_unit_times)
            }
        }

        chartView3.data = chartItem

        if (pair.first.isNotEmpty()) {
            // The hint is the largest single count in the current list; the emptiness check
            // guarantees `max()` is non-null here.
            chartItem.hint = pair.first.map { it.count }.max()!!.toString()
        }

        chartView3.data = chartItem
        // Bars are built from each summary's raw count.
        chartView3.chatView = buildBarChart(pair.first) { it.count.toLong() }
    }

    fun List<StatSummary>.summarize(): StatSummary =
            when {
                // An empty list yields zero totals with both dates set to now, so the card still
                // shows a neutral value.
                isEmpty() -> StatSummary("", Date(), Date(), Duration(0), 0, 0, 0.0f)
                else -> {
                    var total = 0
                    var count = 0
                    forEach { data ->
                        total += data.count
                        count += 1
                    }
                    // Integer division truncates the average to one decimal, e.g. a total of 7
                    // over 3 entries gives 70 / 3 = 23 and then 2.3. `count` is never zero here
                    // because the empty case returns earlier.
                    val average = ((total * 10) / count).toFloat() / 10
                    StatSummary("", Date(), Date(), Duration(0), total, count, average)
                }
            }
}
