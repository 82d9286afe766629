/*
 * Shows a scrolling calendar of months, one list item per month, with dots on days that have
 * recorded focus, sleep, meditation or breath activity. Selecting a past day either opens the
 * dashboard at that day or, when this screen was started with a "ts" extra, returns the day's
 * timestamp as the activity result. The activity loads activity days from the database off the
 * main thread into sorted sets of day-start millis. The nested adapter reads those sets, along
 * with weekStartDay and todayMillis, each time it binds a month. As the list scrolls, the toolbar
 * title follows the month under a fixed point in the list.
 */
package io.moreless.tide2.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.moreless.tide2.R
import io.moreless.tide2.common.view.week.SimpleViewHolder
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.ui.view.ToolbarIcons
import io.moreless.tide2.util.clearTimeOfDay
import io.moreless.tide2.util.dpToPx
import io.moreless.tide3.base.view.isVisible
import io.moreless.tide3.base.view.setVisibleIf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.SortedSet
import kotlinx.android.synthetic.main.layout_tide_calendar.*
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi

class TideCalendarActivity : BaseActivity() {

    override fun getPageTitleRes(): Int = R.string.tracking_on_dashboard_calendar_show

    /**
     * Timestamp the calendar opens on. It comes from the "ts" extra, or the current time if that
     * extra is absent.
     */
    private var selectedMillis = 0L
    var todayMillis = 0L
        private set
    lateinit var currentCal: Calendar
    lateinit var adapter: MonthAdapter
    lateinit var linearLayoutManager: LinearLayoutManager
    var fromDashboard: Boolean = true
        private set

    /**
     * Day-start millis for each activity type. They are empty until the background load in
     * onCreate finishes, and the adapter checks them with contains() on every bind.
     */
    var focusDates: SortedSet<Long> = sortedSetOf()
    var sleepDates: SortedSet<Long> = sortedSetOf()
    var relaxDates: SortedSet<Long> = sortedSetOf()
    var extraDates: SortedSet<Long> = sortedSetOf()

    /**
     * Calendar day-of-week constant that each row starts with. It is read by the adapter, so it is
     * set in onCreate before the adapter is created.
     */
    var weekStartDay = 1
        private set

    /**
     * Position 0 is handled without a hit test and always titles the first month. Otherwise the
     * title uses the month under the point half across and a third down the list. If no child is
     * at that point, the title is left unchanged.
     */
    private fun updateMonthTitle() {
        var cal = adapter.startMonth
        val first = linearLayoutManager.findFirstVisibleItemPosition()
        if (first != 0) {
            val x = rv.width / 2
            val y = rv.height / 3
            val view = rv.findChildViewUnder(x.toFloat(),y.toFloat()) ?: return
            val pos = rv.getChildAdapterPosition(view)
            // Works on a copy so that adapter.startMonth is not changed by the add() below.
            cal = Calendar.getInstance()
            cal.timeInMillis = adapter.startMonth.timeInMillis
            cal.add(Calendar.MONTH,pos)
        }
        toolbar.title = SimpleDateFormat(getString(R.string.general_date_default_format_yyyy_mmm)).format(Date(cal.timeInMillis))
    }

    /**
     * When opened as a picker, the exit animation slides the screen down; this must be set just
     * after super.finish().
     */
    override fun finish() {
        super.finish()
        if (!fromDashboard) {
            overridePendingTransition(0, R.anim.push_down_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_tide_calendar)

        weekStartDay = TimeFormats.firstDayOfWeek(this)
        linearLayoutManager = LinearLayoutManager(this)
        rv.layoutManager = linearLayoutManager
        // This callback reads fromDashboard only at click time, so the value assigned further down
        // in onCreate is the one in effect.
        adapter = MonthAdapter(this) {
            if (fromDashboard) {
                val i = Intent(this, DashBoardV2Activity::class.java)
                i.putExtra("ts", it.timeInMillis)
                startActivity(i)
            } else {
                val i = Intent().apply {
                    putExtra("ts", it.timeInMillis)
                }
                setResult(Activity.RESULT_OK, i)
                finish()
            }
        }
        rv.adapter = adapter

        toolbar.setNavigationOnClickListener {
            finish()
        }

        val squeezedDays = resources.getStringArray(R.array.general_date_week_numshort)
        (0..6).map {
            var posInDays = it
            if (weekStartDay == Calendar.MONDAY) {
                posInDays = (it + 1) % 7
            }
            val weekBand = ll_week.getChildAt(it) as TextView
            weekBand.text = squeezedDays[posInDays]
        }

        // Having no "ts" extra means the calendar was opened from the dashboard. Picker mode gets
        // a close icon instead.
        fromDashboard = !intent.hasExtra("ts")
        if (!fromDashboard) {
            ToolbarIcons.applyNavigationIcon(
                toolbar,
                this@TideCalendarActivity,
                R.drawable.ic_action_toolbar_close
            )
        }

        selectedMillis = intent.getLongExtra("ts", System.currentTimeMillis())
        val cal = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            set(Calendar.HOUR_OF_DAY, 0)
            this.clearTimeOfDay()
        }
        todayMillis = cal.timeInMillis

        val sCal = Calendar.getInstance().apply {
            timeInMillis = selectedMillis
            this.clearTimeOfDay()
        }
        currentCal = sCal
        // Number of months from startMonth to the selected month. For example, startMonth March
        // 2019 and a selection in January 2020 give (1)*12 + (0-2) = 10.
        val m = (sCal.get(Calendar.YEAR) - adapter.startMonth.get(Calendar.YEAR)) * 12 +
                (sCal.get(Calendar.MONTH) - adapter.startMonth.get(Calendar.MONTH))

        rv.scrollToPosition(m)

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateMonthTitle()
            }
        })

        // Posted so the title is computed after the first layout, when rv has a size and children.
        rv.post {
            updateMonthTitle()
        }

        // Runs on a background thread. Every timestamp is cut to its day start so it matches the
        // day-cell values the adapter looks up. Each set is replaced whole, and the adapter is
        // refreshed on the UI thread afterwards.
        task {
            // A single Calendar is reused by every map below, which run one after another.
            val dao = TideDatabase.Companion.instance.statSummaryDao()
            val tCal = Calendar.getInstance()
            focusDates = dao.focusDays()
                .map {
                    tCal.timeInMillis = it
                    tCal.clearTimeOfDay()
                    tCal.timeInMillis
                }.toSortedSet()

            sleepDates = dao.sleepDays()
                .map {
                    tCal.timeInMillis = it
                    tCal.clearTimeOfDay()
                    tCal.timeInMillis
                }.toSortedSet()

            relaxDates = dao.meditationDays()
                .map {
                    tCal.timeInMillis = it
                    tCal.clearTimeOfDay()
                    tCal.timeInMillis
                }.toSortedSet()

            extraDates = dao.breathDays()
                .map {
                    tCal.timeInMillis = it
                    tCal.clearTimeOfDay()
                    tCal.timeInMillis
                }.toSortedSet()

        }.successUi {
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * Produces one item per month, from startMonth through the month after the current one. Each
     * item holds a fixed grid of 42 day cells.
     */
    class MonthAdapter(private val activity: TideCalendarActivity, val onDayClick: (cal: Calendar) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Holds the same instance as activity; it is used only for inflating views.
         */
        private val c: TideCalendarActivity = activity
        val startMonth = TimeFormats.firstMonth()
        private val endMonth = Calendar.getInstance().apply { add(Calendar.MONTH, 1) }

        /**
         * Places the month name over the column where day 1 falls. The text is centred on that
         * column unless doing so would run past the screen's right edge, in which case it is
         * right-aligned. The name turns pink for the current month.
         */
        private fun bindMonthHeader(cal: Calendar, v: View) {
            val monStr = SimpleDateFormat("MMM").format(Date(cal.timeInMillis))
            val tvMonth = v.findViewById<TextView>(R.id.tv_month)
            tvMonth.text = monStr
            val targetDay = cal.get(Calendar.DAY_OF_WEEK) - activity.weekStartDay
            // Only a Monday start can give -1 (a Sunday 1st), and that wraps to the last column.
            val adjPos = if (targetDay < 0) 6 else targetDay
            val textLength = tvMonth.paint.measureText(monStr)
            val dpX = activity.resources.displayMetrics.widthPixels.toFloat()
            // Assumes 16dp side margins, so the seven columns share the screen width minus 32dp.
            // Start is the x centre of the target column.
            val cellWidth = (dpX - activity.dpToPx(32f)) / 7
            val start = activity.dpToPx(16f) + cellWidth / 2 + adjPos * cellWidth
            if (start + textLength / 2 > dpX) {
                tvMonth.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            } else {
                tvMonth.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                val paddingStart = start - textLength / 2
                tvMonth.setPadding(if (paddingStart < 0) 0 else paddingStart.toInt(), 0, 0, 0)
            }
            val monCompCal = Calendar.getInstance().apply {
                timeInMillis = activity.todayMillis
                this.clearTimeOfDay()
                set(Calendar.DAY_OF_MONTH, 1)
            }
            // The name is pink only when cal equals day 1 of today's month at the same time of
            // day.
            val colorId =
                if (monCompCal.timeInMillis != cal.timeInMillis) R.color.label_primary else R.color.tide_pink
            tvMonth.setTextColor(ContextCompat.getColor(activity, colorId))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(c).inflate(R.layout.item_calendar_month, parent, false)
            // 42 cells give 6 rows of 7, enough for any month at any starting weekday. Row is
            // index/7 and column is index%7. Weight 1 on both specs makes every cell share space
            // equally.
            for (index in 0..41) {
                LayoutInflater.from(c).inflate(
                    R.layout.item_calendar_day,
                    v.findViewById(R.id.gl_day_container),
                    false
                ).also {
                    v.findViewById<GridLayout>(R.id.gl_day_container).addView(
                        it, GridLayout.LayoutParams(
                            GridLayout.spec(index / 7, 1f),
                            GridLayout.spec(index % 7, 1f)
                        )
                    )
                }
            }
            return SimpleViewHolder(v)
        }

        /**
         * Counts months inclusively. For example, startMonth March 2019 and endMonth July 2020
         * give 12 + 4 + 1 = 18 items.
         */
        override fun getItemCount(): Int {
            return (endMonth.get(Calendar.YEAR) - startMonth.get(Calendar.YEAR)) * 12 +
                    (endMonth.get(Calendar.MONTH) - startMonth.get(Calendar.MONTH)) + 1
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // First day of the month at this position.
            val cal = Calendar.getInstance().apply {
                timeInMillis = startMonth.timeInMillis
                set(Calendar.DAY_OF_MONTH, 1)
                add(Calendar.MONTH, position)
            }

            val mv = holder.itemView
            bindMonthHeader(cal, mv)

            //last item
            mv.findViewById<View>(R.id.v_bottom)
                .setVisibleIf(position == itemCount - 1)

            // Moves back from day 1 to the start of its week. For example, with a Sunday start and
            // a month beginning on Wednesday, dcal lands on the preceding Sunday.
            val dcal = Calendar.getInstance().also {
                it.timeInMillis = cal.timeInMillis
                it.firstDayOfWeek = activity.weekStartDay
                it.set(Calendar.DAY_OF_WEEK, activity.weekStartDay)
            }

            (0..mv.findViewById<GridLayout>(R.id.gl_day_container).childCount - 1).also { nodes ->
                nodes.forEach { cindex ->
                    val nc = Calendar.getInstance().also {
                        it.timeInMillis = dcal.timeInMillis
                        it.add(Calendar.DAY_OF_MONTH, cindex)
                    }
                    val dayCell = mv.findViewById<GridLayout>(R.id.gl_day_container)
                        .getChildAt(cindex)
                    // Cells are reused across months, so any old click listener is removed before
                    // one is set again.
                    dayCell.setOnClickListener(null)
                    val dt = nc.timeInMillis
                    when {

                        // Days before the 1st are INVISIBLE so they keep their space and the first
                        // row stays aligned. Days after the month's end are GONE.
                        dt < cal.timeInMillis -> {
                            dayCell.visibility = View.INVISIBLE
                        }

                        nc.get(Calendar.MONTH) != cal.get(Calendar.MONTH) -> {
                            dayCell.visibility = View.GONE
                        }
                        else -> {
                            val focusBand = dayCell.findViewById<ImageView>(R.id.iv_dot_focus)
                            focusBand.setVisibleIf(activity.focusDates.contains(dt))
                            val sleepBand = dayCell.findViewById<ImageView>(R.id.iv_dot_sleep)
                            sleepBand.setVisibleIf(activity.sleepDates.contains(dt))
                            val meditationBand = dayCell.findViewById<ImageView>(R.id.iv_dot_relax)
                            // One shared dot marks both meditation days and breath days.
                            meditationBand.setVisibleIf(activity.relaxDates.contains(dt) || activity.extraDates.contains(dt))

                            dayCell.visibility = View.VISIBLE
                            val tv = dayCell.findViewById<TextView>(R.id.tv_day)
                            tv.text = nc.get(Calendar.DAY_OF_MONTH).toString()
                            // Only days starting before the current moment are clickable. This
                            // includes today, because its day start is already past.
                            if (dt < System.currentTimeMillis()) {
                                dayCell.setOnClickListener {
                                    onDayClick.invoke(nc)
                                }
                            }
                            when {
                                // Text is pink for today, primary if the day has any dot, and
                                // tertiary otherwise.
                                activity.todayMillis == nc.timeInMillis -> {
                                    tv.setTextColor(ContextCompat.getColor(activity, R.color.tide_pink))
                                }
                                focusBand.isVisible || sleepBand.isVisible || meditationBand.isVisible -> {
                                    tv.setTextColor(
                                        ContextCompat.getColor(
                                            activity,
                                            R.color.label_primary
                                        )
                                    )
                                }
                                else -> {
                                    tv.setTextColor(
                                        ContextCompat.getColor(
                                            activity,
                                            R.color.label_teritiary
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
