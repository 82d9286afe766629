/*
 * Shows one day's dashboard of focus, sleep, relax and meditation cards, built around a
 * DashboardViewModel created for the timestamp from the arguments or for the current time.
 * onActivityCreated binds the card clicks, then setupCharts builds a bar chart and a rectangle
 * chart, places them in cards, and observes the view model's LiveData with viewLifecycleOwner so
 * updates stop with the view. When there is no timestamp argument, onResume checks the database
 * off the main thread and may move the sleep card to the top. Views are looked up through a
 * per-fragment cache that onDestroyView empties.
 */
package io.moreless.tide2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.ui.fragment.withIoContext
import app.focus.chart.FocusBarChart
import app.focus.data.FocusXAxisEntry
import app.chart.axis.ChartPoint
import io.moreless.tide2.R
import io.moreless.tide2.args.getTs
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.chart.RectChart
import io.moreless.tide2.chart.RectChart.RectItem
import io.moreless.tide2.dashboard.view.DashboardCard
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.util.dpToPx
import io.moreless.tide2.util.clearTimeOfDay
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.SleepStageRecord
import io.moreless.tide2.model.showOptimizePage
import io.moreless.tide2.dashboard.DashboardViewModel
import io.moreless.tide2.chart.view.DayDataListView
import app.dashboard.focus.SleepViewModel
import io.moreless.tide3.dashboard.view.DSActivity
import kotlinx.android.synthetic.main.fragment_dashboard.*
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar

class DashboardFragment : TideFragment() {

    /**
     * Holds the smallest type constant among cards that have reported more than zero minutes;
     * stays -1 until observeCard sees a positive value.
     */
    var minIndex = -1

    /**
     * Falls back to the current time when there are no arguments or getTs yields null.
     */
    fun getTimestamp(): Long {
        return arguments?.getTs() ?: System.currentTimeMillis()
    }

    /**
     * Spreads the entries into a ChartPoint array, which compiles only because FocusXAxisEntry is
     * a ChartPoint subtype.
     */
    private class XAxisObserver(
        private val chart: FocusBarChart
    ) : Observer<Array<FocusXAxisEntry>> {
        override fun onChanged(t: Array<FocusXAxisEntry>) {
            chart.xAxisData = arrayOf<ChartPoint>(*t)
        }

    }

    companion object {
        private const val REQUEST_CODE = 1001

        // Placeholder sleep stages shown while there are no sleep stage records.
        fun buildRectList(
            context: Context
        ): MutableList<RectItem> {
            // All placeholder rectangles share this grey, so they read as sample data rather than
            // real stages.
            val filterOutColor = ContextCompat.getColor(context, R.color.system_grey6)
            val allIdx = 0
            val awakeIdx = 1
            val deepIdx = 2

            return mutableListOf(
                RectItem(0f, 0.068f, 1f - allIdx / 3f, filterOutColor),
                RectItem(0.068f, 0.082f, 1f - deepIdx / 3f, filterOutColor),
                RectItem(0.15f, 0.09f, 1f - awakeIdx / 3f, filterOutColor),
                RectItem(0.24f, 0.118f, 1f - deepIdx / 3f, filterOutColor),
                RectItem(0.358f, 0.014f, 1f - allIdx / 3f, filterOutColor),
                RectItem(0.372f, 0.1f, 1f - deepIdx / 3f, filterOutColor),
                RectItem(0.472f, 0.011f, 1f - awakeIdx / 3f, filterOutColor),
                RectItem(0.483f, 0.097f, 1f - deepIdx / 3f, filterOutColor),
                RectItem(0.58f, 0.09f, 1f - awakeIdx / 3f, filterOutColor),
                RectItem(0.67f, 0.054f, 1f - deepIdx / 3f, filterOutColor),
                RectItem(0.724f, 0.007f, 1f - awakeIdx / 3f, filterOutColor),
                RectItem(0.731f, 0.154f, 1f - deepIdx / 3f, filterOutColor),
                RectItem(0.885f, 0.068f, 1f - allIdx / 3f, filterOutColor),
                RectItem(0.953f, 0.047f, 1f - allIdx / 3f, filterOutColor)
            )
        }
    }

    /**
     * Lazy so requireActivity runs only on first access, which is in setupCharts after the
     * fragment is attached.
     */
    val viewModel by lazy {
        DashboardViewModel(requireActivity().application, getTimestamp())
    }

    /**
     * The detail screen always gets the type, but gets "ts" only when arguments exist, so without
     * them it has no timestamp extra.
     */
    private fun startDetail(type: Int) {
        val intent = Intent(context, DSActivity::class.java)
        intent.putExtra("type", type)
        arguments?.also {
            intent.putExtra("ts", it.getTs())
        }
        startActivity(intent)
    }

    private fun bindCardClicks() {
        cc_focus.setOnClickListener {
            startDetail(DSActivity.typeFocus)
        }
        cc_sleep.setOnClickListener {
            startDetail(DSActivity.typeSleep)
        }
        dc_breath.setOnClickListener {
            startDetail(DSActivity.typeRelax)
        }
        dc_medititaion.setOnClickListener {
            startDetail(DSActivity.typeMeditation)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views so findCachedView does not return views from the destroyed hierarchy.
        clearViewCache()
    }

    private fun setupCharts() {
        // Returns before building anything if the fragment is detached.
        val context = context ?: return
        activity ?: return
        val sleepChart = RectChart(context)
        sleepChart.showXDivider = false
        cc_sleep.setChatView(sleepChart)
        DateFormat.is24HourFormat(context)
        val barChart = FocusBarChart(context, false)
        barChart.setBarWidth(dpToPx(2f))

        val cal = Calendar.getInstance()
        cal.clearTimeOfDay()
        val startMillis = cal.timeInMillis
        val xAxis = mutableListOf<String>()
        (0..3).forEach {
            // Offsets are 0, 7, 15 and 23 hours after today's midnight: each step adds 8 hours,
            // and every label after the first subtracts 1 hour. The last label therefore falls at
            // 23:00 of the same day instead of the next midnight.
            val next = startMillis + (it*8 -(if(it > 0) 1 else 0))*60*60*1000
            val format = SimpleDateFormat(TimeFormats.getTimePattern(context))
            xAxis.add(format.format(next))
        }
        barChart.xAxisTextArr = xAxis.toTypedArray()
        barChart.showXDivider = false
        barChart.setBottomLine(false)
        cc_focus.setChatView(barChart)

        observeCard(viewModel.breathMinutes, dc_breath, DSActivity.typeRelax)
        observeCard(viewModel.meditationMinutes, dc_medititaion, DSActivity.typeMeditation)
        observeCard(viewModel.focusMinutes, cc_focus, DSActivity.typeFocus)
        observeCard(viewModel.sleepMinutes, cc_sleep, DSActivity.typeSleep)
        viewModel.focusChartData.observe(viewLifecycleOwner, XAxisObserver(barChart))
        // The tip is hidden for zero or negative counts, and the text is still updated using the
        // plural form for that count.
        viewModel.focusCount.observe(viewLifecycleOwner, Observer<Int> {
            cc_focus.findViewById<TextView>(R.id.tv_tip).visibility = if(it<=0) View.INVISIBLE else View.VISIBLE
            cc_focus.setTipText(getString(R.string.label_focus) + " " + resources.getQuantityString(
                R.plurals.label_num_times, it, it))
        })
        viewModel.sleepQuality.observe(viewLifecycleOwner, Observer<Long> {
            cc_sleep.setTipText(getString(R.string.label_sleep_report_quality) + it)
        })
        // Shows the optimize option only when at least one sleep record passes showOptimizePage.
        viewModel.sleepRecords.observe(viewLifecycleOwner, Observer {
            cc_sleep.setOptimizeVisible(
                it.isNotEmpty() && it.any {
                    it.showOptimizePage()
                }
            )
        })
        viewModel.sleepStages.observe(viewLifecycleOwner, Observer {
            if(it.isEmpty()) {
                // Takes two hours off the calendar captured above. Starting from midnight, the
                // labels then step by 3 hours: 22:00, 01:00, 04:00, 07:00.
                cal.timeInMillis -= 2*60*60*1000
                sleepChart.showBottom = false
                val xAxisArr = mutableListOf<String>()
                val simpleDateFormat = SimpleDateFormat(TimeFormats.getTimePattern(context))
                (0..3).forEach {
                    xAxisArr.add(simpleDateFormat.format(cal.timeInMillis+it*3*60*60*1000))
                }
                sleepChart.xAxisTextArr = xAxisArr.toTypedArray()

                sleepChart.setRectList(
                    buildRectList(context)
                )
                cc_sleep.findViewById<TextView>(R.id.tv_tip).visibility = View.INVISIBLE
            } else {
                sleepChart.showBottom = true
                cc_sleep.findViewById<TextView>(R.id.tv_tip).visibility = View.VISIBLE
                val data: List<SleepStageRecord> = it
                // startTime is dereferenced with !!, so a record without a start time throws here.
                val start = data.map {
                    it.startTime!!.time
                }
                val end = data.map {
                    it.startTime!!.time + it.duration.timeMillis
                }
                // The axis comes from the records' start and end times plus the view model's
                // window. Its first and last values set the span that every rectangle is scaled
                // against.
                val axis = DayDataListView.computeAxis(
                    start, end, viewModel.windowStartMillis, viewModel.windowEndMillis
                )
                val min = axis.first().toLong()
                val max = axis.last().toLong()
                val sum = max - min
                val simpleDateFormat = SimpleDateFormat(TimeFormats.getTimePattern(context))
                sleepChart.xAxisTextArr =
                    axis.map {
                        simpleDateFormat.format(it)
                    }.toTypedArray()
                
                // Worked example: with min at 22:00 and max at 07:00, sum is 9 hours. A stage-2
                // record from 23:30 lasting 90 minutes gets start 1.5/9 ≈ 0.167, width ≈ 0.167 and
                // height 1 - 2/3 ≈ 0.333.
                val list: List<RectItem> = data.map { item ->
                    RectItem(
                        (item.startTime!!.time - min).toFloat() / sum,
                        item.duration.timeMillis.toFloat() / sum,
                        (1-item.stage.toFloat()/3),
                        SleepViewModel.getStageColor(item.stage, context)
                    )
                }

                sleepChart.setRectList(list)
            }
        })
    }

    /**
     * Every emitted value, zero included, goes to the card. minIndex changes only for positive
     * minutes when this type is smaller than the current one. For example, if breath and focus
     * both report minutes, minIndex ends at the smaller of their two type constants.
     */
    private fun observeCard(data: LiveData<Int>, card: DashboardCard, type: Int) {
        data.observe(viewLifecycleOwner, Observer {
            if(it > 0 && (minIndex < 0 || type < minIndex)) {
                minIndex = type
            }
            card.setMinutes(it)
        })
    }

    override fun onResume() {
        super.onResume()
        // Reordering applies only to the current-day dashboard, where no timestamp argument was
        // passed.
        if(arguments?.getTs() == null) {
            lifecycleScope.launch {
                val db = TideDatabase.Companion.instance
                // Sleep goes first when the day has sleep records but no focus records
                // for the same day.
                val sleepFirst = withIoContext {
                    // Both DAO queries run inside withIoContext and use the same day bounds from
                    // the view model, so the decision is made off the main thread.
                    val noRecords = db.focusRecordDao().getBetween(
                        viewModel.dayStartMillis,
                        viewModel.dayEndMillis
                    ).isEmpty()
                    !db.sleepRecordDao().getBetween(
                        viewModel.dayStartMillis,
                        viewModel.dayEndMillis
                    ).isEmpty() && noRecords
                }
                // Moves the sleep card to the top of the dashboard.
                if(sleepFirst) {
                    // Safe calls skip the move if the view is gone by the time the coroutine
                    // resumes.
                    cc_sleep?.also { status ->
                        ll_dashboard?.also {
                            // The card is removed before being re-added at index 0, because adding
                            // a view that still has a parent throws IllegalStateException.
                            it.removeView(status)
                            it.addView(status, 0)
                        }
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindCardClicks()
        setupCharts()
        val activity = activity ?: return
        // Posting waits for layout, so the decor view width is known. Example: a 1080 px width
        // minus 72 dp (216 px at density 3) gives (1080 - 216) / 2 = 432 px. That value is used as
        // the width and height for both square cards.
        dc_medititaion.post {
            dc_medititaion?.layoutParams?.also {
                val w = (activity.window.decorView.width - dpToPx(72f))/2
                it.width = w.toInt()
                it.height = w.toInt()
                dc_medititaion?.layoutParams = it
                dc_breath?.layoutParams?.also {
                    it.width = w.toInt()
                    it.height = w.toInt()
                    dc_breath?.layoutParams = it
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored before the request code is checked.
        if(resultCode != Activity.RESULT_OK) {
            return
        }
        when(requestCode) {
            REQUEST_CODE -> {
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * The map is created on first use. On a miss the view is searched from the root and stored. A
     * null result is stored too, but it is not treated as a hit, so later calls search again.
     * Returns null when the fragment has no view.
     */
    override fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![resId]
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById<View>(resId)
            viewCache!![resId] = cached
        }
        return cached
    }

}
