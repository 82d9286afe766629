/*
 * Supplies the single-day view of the focus dashboard: it reads focus records and summaries for
 * one day from the database, narrowed to a single tag when a filter is active, and turns them into
 * an hourly bar chart, a per-tag time breakdown and two summary cards (session count and day
 * streak). tagId and barColor are shared state: loadData and onFilterChanged set them, and every
 * query and color getter reads them. Database work runs in kovenant tasks, and views change only
 * in successUi callbacks. records2 keeps the day's unfiltered records from refreshData, so a later
 * tag change can recompute tag times without a new query.
 */
package io.moreless.tide2.dashboard.dataProvider.focus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.moreless.tide2.R
import com.tencent.mars.xlog.Log
import io.moreless.tide3.dashboard.view.DSActivity
import io.moreless.tide2.common.view.UnitTextView
import io.moreless.tide2.dashboard.StatisticQuery
import io.moreless.tide2.chart.view.DayDataListView
import io.moreless.tide2.dashboard.view.SummaryCardView
import io.moreless.tide2.format.getDatePattern
import io.moreless.tide2.format.timeText
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.model.FocusTag
import io.moreless.tide2.model.summary.StatSummary
import io.moreless.tide2.model.time.Duration
import io.moreless.tide2.util.CalendarUtilKt.clearTimeOfDay
import io.moreless.tide2.util.DimensionKt.dpToPx
import io.moreless.tide3.focus.tag.preset.FocusTagPresets
import ad.banner.FocusStatisticTag
import app.focus.chart.FocusBarChart
import app.focus.chart.FocusLineView
import app.focus.data.FocusXAxisEntry
import focus.chart.stats.FocusStatistics
import app.chart.axis.AbstractXAxisChart
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import nl.komponents.kovenant.combine.Tuple2
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then
import nl.komponents.kovenant.ui.successUi

class FocusDayDataProvider(context: Context) : DayDataListView(
  DSActivity.typeFocus,
  context,
  FocusBarChart(context).apply { bottomLine = false }
) {
  // Holds the all-tag preset id when no filter is active; each query method uses the by-tag DAO
  // variant only when tagId differs from that id.
  private var tagId = FocusTagPresets.allTag.id
  // Loaded once, on first use, and kept for the life of this provider; records resolve their tag
  // against this list.
  val focusTags: List<FocusTag> by lazy { database.focusTagDao().allTags() }
  private val iconRes = R.drawable.ic_arrow_up_circle_fill_orange
  private val todayLabelRes = R.string.label_focus_time_today
  private val thisDayLabelRes = R.string.label_focus_time_this_day
  override val titleResId: Int get() = thisDayLabelRes
  override val altTitleResId: Int get() = todayLabelRes
  private var barColor = FocusTagPresets.focusTag.color
  // Reads barColor on each access, so setBarColor changes both the bar color and the card title
  // color applied in onFilterChanged.
  override val primaryColor: Int get() = barColor
  override val trendIconRes: Int get() = iconRes

  // Labels are built from midnight of the current date, not of the day being shown, and each is a
  // timestamp formatted with the context's date pattern.
  protected fun setupXAxis() {
    val calendar = Calendar.getInstance()
    clearTimeOfDay(calendar)
    // Axis labels at 00:00, 07:00, 15:00 and 23:00
    (chartView as FocusBarChart).xAxisLine = ArrayList<AbstractXAxisChart.XAxisItem>(10).apply {
      for (j in 0..3) {
        val mills = calendar.timeInMillis + (8 * j - if (j > 0) 1 else 0) * 60 * 60 * 1000
        add(AbstractXAxisChart.XAxisItem(SimpleDateFormat(context.getDatePattern()).format(mills)))
      }
    }.toTypedArray()
  }

  // Covers preStart up to anchorTime; each loaded record then resolves its tag against focusTags,
  // so validTag can be read later, for example by the filter in onFilterChanged.
  override fun getListData(): List<FocusRecord> {
    val dataList = if (tagId == FocusTagPresets.allTag.id) {
      database.statisticDao().queryRecords(preStart, anchorTime)
    } else {
      database.statisticDao().queryRecordsByTag(preStart, anchorTime, tagId)
    }
    dataList.forEach { it.updateTagWithValidTagList(focusTags) }
    return dataList
  }

  // Same pattern as getListData, but over the chart range dateType.start to dateType.end.
  override fun getChartListData(): List<FocusRecord> {
    val dataList = if (tagId == FocusTagPresets.allTag.id) {
      database.statisticDao().queryRecords(dateType.start, dateType.end)
    } else {
      database.statisticDao().queryRecordsByTag(dateType.start, dateType.end, tagId)
    }
    dataList.forEach { it.updateTagWithValidTagList(focusTags) }
    return dataList
  }

  // The chart's comparison period runs from dateType.timestamp up to dateType.start.
  override fun getPreChartSummary(): StatSummary {
    return if (tagId == FocusTagPresets.allTag.id) {
      database.statisticDao().summaryRange(dateType.timestamp, dateType.start)
    } else {
      database.statisticDao().summaryRangeByTag(dateType.timestamp, dateType.start, tagId)
    }
  }

  override fun getPreSummary(): StatSummary {
    return if (tagId == FocusTagPresets.allTag.id) {
      database.statisticDao().summaryRange(curStart, preStart)
    } else {
      database.statisticDao().summaryRangeByTag(curStart, preStart, tagId)
    }
  }

  // Filled by refreshData with the shown day's records for every tag, ignoring tagId.
  private val records2 = mutableListOf<FocusRecord>()
  private val logTag = "FocusDataProviderDay"

  override fun refreshData() {
    // Card 0 shows the session count; its subtitle comes from diffText, which compares sum and
    // preSum by count and words the result with the label_num_times plural.
    summaryPair.successUi { (sum, preSum) ->
      val countText = context.resources.getQuantityString(R.plurals.label_times, sum.count)
      val entity = SummaryCardData(
        R.drawable.icon_dashboard_focus,
        context.getString(R.string.label_focus_times),
        "", sum.count.toString(),
        countText,
      ).apply {
        subtitle = diffText(sum, preSum, { it.count.toLong() }) {
          context.resources.getQuantityString(R.plurals.label_num_times, it.toInt(), it.toInt())
        }
      }
      bindSummaryCard(entity, 0)
    }

    // The streak card needs one summary per calendar day from time 0 up to anchorTime, grouped
    // with the %Y-%m-%d format.
    task {
      if (tagId == FocusTagPresets.allTag.id) {
        database.statisticDao().dailySummaries(0,anchorTime,"%Y-%m-%d")
      } else {
        database.statisticDao().dailySummariesByTag(0, anchorTime, "%Y-%m-%d",tagId)
      }
    }.then { dailySum ->
      // Counts the days of the current focus streak and the longest streak in the history
      var continuity = 1
      var maxContinuity = 0
      var dayContinuity = 0
      var currentContinuity = 0
      var endMills = dateType.end
      // The walk expects days ordered newest first, because endMills steps back to each visited
      // midnight. A gap over 24 hours closes the run and sets continuity to 0, which stops
      // currentContinuity from growing. Example with days D, D−1 and D−3, where D is the day of
      // dateType.end: current becomes 1, 2, then stays 2; the gap records max 2 and restarts the
      // run at 1, giving (2, 2). An empty list gives (0, 0).
      dailySum.forEach { summary ->
        val calendar = Calendar.getInstance()
        calendar.time = summary.time
        clearTimeOfDay(calendar)
        val d = endMills - calendar.timeInMillis
        if (d > 86400000) {
          if (maxContinuity < dayContinuity) maxContinuity = dayContinuity
          dayContinuity = 1
          continuity = 0
        } else {
          dayContinuity ++
        }
        if (continuity != 0) currentContinuity++
        endMills = calendar.timeInMillis
      }
      // The final run is never compared inside the loop, because that only happens when a gap
      // appears.
      maxContinuity = if (maxContinuity < dayContinuity) dayContinuity else maxContinuity
      Tuple2(currentContinuity, maxContinuity)
    }.successUi { (sum, maxSum) ->
      val countText = context.resources.getQuantityString(R.plurals.label_num_days, maxSum, maxSum)
      val entity = SummaryCardData(
        R.drawable.icon_dashboard_focus,
        context.getString(R.string.label_focus_continous_times),
        context.getString(R.string.label_history_max_days,countText),
        sum.toString(),
        context.resources.getQuantityString(R.plurals.label_days,sum),
      )
      bindSummaryCard(entity, 1)
    }

    // Uses success rather than successUi because this only refills the cache and touches no view.
    task {
      database.statisticDao().queryRecords(dateType.start, dateType.end)
    }.success {
      records2.clear()
      records2.addAll(it)
    }

    chartListTask.successUi { computeTagTimes(it) }
  }

  // The total adds each tag's currentValue truncated to Int. With no tags, a single zero-time row
  // titled by the presenter is shown, so the section always has at least one row. A failure is
  // only logged.
  private fun computeTagTimes(list: List<FocusRecord>) {
    val promise = task { FocusStatistics.buildTagStats(context, list) }
    promise.successUi {
      val sum = it.sumOf { v -> v.currentValue.toInt() }
      val pairArray = it.ifEmpty {
        listOf(
          FocusStatisticTag(
            presenter.getTitle(), "", timeText(context, 0), 0, 0, 0, 0F
          )
        )
      }
      showTagTime(sum, pairArray)
    }
    promise.fail {
      Log.e(logTag, "computeTagTime failed $it")
    }
  }

  // Builds the same tag stats as computeTagTimes but sends them to the chart legend.
  private fun computeTagStats(list: List<FocusRecord>) {
    val promise = task { FocusStatistics.buildTagStats(context, list) }
    promise.successUi { fillLegend(it) }
    promise.fail {
      Log.e(logTag, "computeTagTime failed $it")
    }
  }

  private fun computeBarColors(list: List<FocusRecord>) {
    val promise = task { buildBarData(list) }
    promise.successUi {
      (chartView as FocusBarChart).xAxisData = it
    }
    promise.fail {
      Log.e(logTag, "computeColorBar failed $it")
    }
  }

  // The first two children of the container are kept and all later ones removed, so repeated calls
  // replace the tag rows instead of stacking them. Each tag then gets a full-width FocusLineView
  // with a 16 dp bottom margin.
  protected fun showTagTime(time: Int, tags: List<FocusStatisticTag>) {
    contentView.findViewById<TextView>(io.moreless.tide2.R.id.tv_label_tags).visibility = View.VISIBLE
    contentView.findViewById<UnitTextView>(io.moreless.tide2.R.id.tv_tags_time).setMins(time)
    val tagsContainer = contentView.findViewById<LinearLayout>(io.moreless.tide2.R.id.ll_tags_container)
    tagsContainer.visibility = View.VISIBLE
    if (tagsContainer.childCount > 2) {
      tagsContainer.removeViews(2, tagsContainer.childCount - 2)
    }
    tags.forEach {
      val line = FocusLineView(context, it)
      val lp = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      ).apply { bottomMargin = dpToPx(context, 16F).toInt() }
      contentView.findViewById<LinearLayout>(io.moreless.tide2.R.id.ll_tags_container).addView(line,lp)
    }
  }

  private fun buildBarData(list: List<FocusRecord>): Array<FocusXAxisEntry> {
    // One entry per hour of the day
    val xz = (0..23).map { FocusXAxisEntry(-1.toFloat(), "") }
    // Entries start at -1 with empty labels. buildChart receives this same list, so whatever it
    // writes into the entries is what the returned array holds, and hours it leaves alone keep -1.
    FocusStatistics.buildChart(context, dateType.start, xz, list, 60,60)
    return xz.toTypedArray()
  }

  override fun getStartMillis(): Long {
    // 28,800,000 ms is 8 × 3,600,000, so this is 08:00 when preStart is a midnight.
    return preStart + 28800000
  }

  override fun getEndMillis(): Long {
    // 64,800,000 ms is 18 hours, so this is 18:00 when preStart is a midnight.
    return preStart + 64800000
  }

  // initChartTasks runs before updateNavigation, whose chartListTask callback draws the bars and
  // legend, so those are drawn with the new tagId and color.
  override fun onFilterChanged(tagId: String, color: Int) {
    super.onFilterChanged(tagId, color)
    this.tagId = tagId
    setBarColor(if (tagId == FocusTagPresets.allTag.id) {
      FocusTagPresets.focusTag.color
    } else {
      color
    })
    initChartTasks()
    updateNavigation()
    // Tag times come from the records2 cache filtered by validTag, so they reflect the last
    // refreshData load rather than a new query.
    val list = if (tagId == FocusTagPresets.allTag.id) {
      records2
    } else {
      records2.filter { it.validTag.id == tagId }
    }
    computeTagTimes(list)
    val dataContainer = contentView.findViewById<ConstraintLayout>(io.moreless.tide2.R.id.gl_data_container)
    // Every child of the data container is cast to SummaryCardView, and its title is recolored
    // with the new primaryColor.
    for (i in 0 until dataContainer.childCount) {
      val card = dataContainer.getChildAt(i) as SummaryCardView
      card.findViewById<TextView>(io.moreless.tide2.R.id.tv_tiltle).setTextColor(primaryColor)
    }
    loadAndRender()
  }

  // Records in "rest" mode are dropped; the rest add their actual duration and are averaged by
  // score. Example: focus 25 min with score 80, rest 5 min, focus 50 min with score 100 gives 75
  // min, count 2, score 90. If every record is rest, the result has zero time and count 0 instead
  // of Empty.
  override fun computeSummary(list: List<FocusRecord>): StatSummary {
    if (list.size <= 0) return StatSummary.Empty()
    var time = 0L
    val realRecord = mutableListOf<FocusRecord>()
    list.forEach {
      if (it.mode == "rest") return@forEach
      realRecord.add(it)
    }
    var scoreSum = 0F
    var count = 0
    realRecord.forEach {
      time += it.actualDuration.timeMillis
      scoreSum += it.score
      count++
    }
    // Guards the average against a division by zero when every record was rest.
    val score: Float = if (count > 0) {
      scoreSum / count
    } else 0F
    return StatSummary("", Date(), Date(), Duration(time), count, -1, score)
  }

  override fun FocusRecord.toEntity(): StatisticQuery {
    return this.toRecordEntity(context)
  }

  // After the base load, presenter state wins: its color replaces barColor only when color2 > 0,
  // and its tagId is taken only when it names a specific tag.
  override fun loadData() {
    super.loadData()
    val item = presenter as FocusPresenter
    if (item.color2 > 0) {
      setBarColor(item.color2)
    }
    if (item.tagId != FocusTagPresets.allTag.id) {
      this.tagId = item.tagId
    }
  }

  override fun setBarColor(color: Int) {
    this.barColor = color
  }

  // The y-axis gets four labels, 0, 20 and 40 minutes and then 1 hour, before the x-axis and chart
  // flags are set.
  override fun updateNavigation() {
    super.updateNavigation()
    (chartView as FocusBarChart).barWidth = dpToPx(context, 6F)
    chartListTask.successUi { list ->
      (chartView as FocusBarChart).yAxisTextArr = ArrayList<String>(10).apply {
        for (i in 0..3) {
          add(if (i == 3) "1 ${context.getString(R.string.label_hour_abbr)}" else "${i * 20} ${context.getString(R.string.label_min_abbr)}")
        }
      }.toTypedArray()
      setupXAxis()
      (chartView as FocusBarChart).showXDivider = false
      (chartView as FocusBarChart).showBottomGap = true
      (chartView as FocusBarChart).bottomLine = false
      // The bar entries and the legend are both built from the same chart list.
      computeBarColors(list)
      computeTagStats(list)
    }
  }
}
