/*
 * Turns focus records into stacked-bar chart data. buildChart splits each record across fixed-size
 * time buckets, while fillChartArray puts each record whole into its calendar month. Both build
 * FocusRecordItem pieces, then call mergeItemsToAxis to fold pieces with the same color and device
 * into one rect per bar, and sortRects to order each bar's rects by where their color sits in
 * tagStats. Rect colors come from the buildTagStats output, and stacking keys come from
 * getDeviceIdsOrder. In debug builds the rects and the device and tag lists are also pushed into
 * DSViewModel.debugStats.
 */
package focus.chart.stats

import android.content.Context
import androidx.core.content.ContextCompat
import app.time.TimeConfig
import app.focus.data.FocusRecordItem
import app.focus.data.FocusRectEntry
import app.focus.data.FocusXAxisEntry
import app.dashboard.focus.DSViewModel
import ad.banner.FocusStatisticTag
import io.moreless.tide2.R
import io.moreless.tide2.TideApplication
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.download.TimeFormats
import io.moreless.tide2.model.FocusRecord
import io.moreless.tide2.model.FocusTag
import io.moreless.tide2.model.time.Duration
import io.moreless.tide3.focus.focusscreen.ApplicationHolder
import io.moreless.tide3.focus.tag.preset.FocusTagPresets
import nl.komponents.kovenant.combine.Tuple4
import java.util.Calendar
import java.util.concurrent.TimeUnit

object FocusStatistics {
    // ====== 核心构建 ======

    fun buildChart(context: Context, start: Long, xAxisList: MutableList<FocusXAxisEntry>, data: MutableList<FocusRecord>, secondsPerUnit: Long, totalValue: Long, tagStats: List<FocusStatisticTag>? = null) {
        // Devices are ordered by their latest end time, so the most recently used device gets the
        // highest rank.
        val deviceIds = getDeviceIdsOrder(context, data)
        val recordItems: MutableList<FocusRecordItem> = mutableListOf()
        data.forEach { rec ->
            val durationMin = rec.actualDuration.convert(TimeUnit.MINUTES)
            var remain = durationMin
            // Minutes from the chart start to this record's start; secondsPerUnit is used in this
            // same unit when cutting bucket boundaries.
            var startMin = (rec.startTime.time - start) / 1000 / 60
            val startFlat = startMin
            // Integer division picks the bucket holding the start, e.g. 130 minutes with
            // secondsPerUnit 60 gives bucket 2.
            var index = (startFlat / secondsPerUnit).toInt()
            // A record with zero whole minutes never enters the loop, so durationMin is never zero
            // in the per-piece division below.
            while (remain > 0) {
                // Any part of the record past the last bucket is dropped.
                if (index >= xAxisList.size) break
                // Minutes left until this bucket ends, capped at what remains; e.g. a 100-minute
                // record at minute 130 gives 3*60-130=50, then the next bucket gets the last 50.
                var chunk = (index + 1) * secondsPerUnit - startMin
                if (chunk > remain) chunk = remain
                // Each piece's bar height is its minutes as a fraction of totalValue.
                val ratio = chunk.toFloat() / totalValue
                val tag = rec.tag ?: FocusTagPresets.getFocusTag()
                val color = tag.color
                // A negative value marks a bucket with no data yet, so the first piece replaces it
                // instead of being added to it.
                if (xAxisList[index].value < 0) {
                    xAxisList[index].value = ratio
                } else {
                    xAxisList[index].value = xAxisList[index].value + ratio
                }
                // 每段一条：颜色取标签统计主色，排序值按设备列表倒序索引
                recordItems.add(FocusRecordItem(index, rec, colorForTagId(tagStats, rec.validTag.id), ratio, getDeviceRank(deviceIds, rec.deviceId), rec.deviceId, rec.actualDuration.timeMillis * chunk / durationMin))
                // After the first piece, startMin sits on a bucket boundary, so each later chunk
                // is a full bucket or the remainder.
                startMin += chunk
                remain -= chunk
                index++
            }
        }
        // Merging needs every piece first, and sorting needs the merged rects, so these two calls
        // keep this order.
        mergeItemsToAxis(xAxisList, recordItems)
        sortRects(xAxisList, tagStats)
        // In debug builds, each bar's rect list is copied into the debug controller's groups,
        // replacing what was there.
        if (MarketChannel.isDebugBuild()) {
            DSViewModel.debugStats?.let { dashboardDebugController ->
                dashboardDebugController.groups?.let { groups ->
                    groups.clear()
                    xAxisList.forEach {
                        groups.add(it.rects)
                    }
                }
            }

        }
    }

    /**
     * Orders rects by the index in tagStats of the first tag whose primaryColor equals the rect
     * color. A rect with no match, or any rect when tagStats is null, gets -1 and so sorts first.
     */
    class TagIndexComparator<T>(val tagStats: List<FocusStatisticTag>?) : Comparator<T> {
        override fun compare(left: T, right: T): Int {
            left as FocusRectEntry
            val indexOfLeft = tagStats?.indexOfFirst { it.primaryColor == left.color } ?: -1
            right as FocusRectEntry
            val indexOfRight = tagStats?.indexOfFirst { it.primaryColor == right.color } ?: -1
            return compareValues(indexOfLeft, indexOfRight)
        }

    }

    /**
     * 年视图按月拆分填充 (0-11)
     * @param tagStats 有值则用其主色，无值或找不到则用默认灰色
     */
    fun fillChartArray(context: Context, data: MutableList<FocusRecord>, tagDurations: List<Pair<Int, String>>, xAxisList: MutableList<FocusXAxisEntry>, secondsPerUnit: Long, totalValue: Long, tagStats: List<FocusStatisticTag>?): Array<FocusXAxisEntry> {
        // Same flow as buildChart, but each record is placed whole into the bar of its start
        // month.
        val deviceIds = getDeviceIdsOrder(context, data)
        val recordItems: MutableList<FocusRecordItem> = mutableListOf()
        data.forEach { rec ->
            val durationMin = rec.actualDuration.convert(TimeUnit.MINUTES)
            // Calendar.MONTH is zero-based, so January maps to bar 0 and December to bar 11.
            val unitIndex = getMonth(rec.startTime.time)
            if (unitIndex < xAxisList.size) {
                // The whole duration goes to one bar; per-piece duration is passed as 0, so merged
                // rects keep zero duration here.
                val ratio = durationMin.toFloat() / totalValue
                val tag = rec.tag ?: FocusTagPresets.getFocusTag()
                val color = tag.color
                if (xAxisList[unitIndex].value < 0) {
                    xAxisList[unitIndex].value = ratio
                } else {
                    xAxisList[unitIndex].value = xAxisList[unitIndex].value + ratio
                }
                // 颜色取标签统计主色，排序值按设备列表倒序索引
                recordItems.add(FocusRecordItem(unitIndex, rec, colorForTagId(tagStats, rec.validTag.id), ratio, getDeviceRank(deviceIds, rec.deviceId), rec.deviceId, 0L))
            }
        }
        mergeItemsToAxis(xAxisList, recordItems)
        sortRects(xAxisList, tagStats)
        if (MarketChannel.isDebugBuild()) {
            val dashboardDebugController = DSViewModel.debugStats
            // With no debug controller, the groups go into a throwaway list.
            val groups: MutableList<List<FocusRectEntry>> = dashboardDebugController?.groups ?: mutableListOf()
            groups.clear()
            xAxisList.forEach {
                groups.add(it.rects)
            }
        }

        return xAxisList.toTypedArray()
    }

    // ====== 辅助方法 ======

    fun mergeItemsToAxis(axis: MutableList<FocusXAxisEntry>, items: MutableList<FocusRecordItem>, ) {
        // Each item's index must be a valid axis position; both callers only create items for
        // indices below the axis size.
        items.forEach { item ->
            if (axis[item.index].rects.isEmpty()) {
                axis[item.index].rects.add(FocusRectEntry(item.color, item.ratio, item.sortKey, item.label, item.duration, item.record.tag?.id ?: FocusTagPresets.getFocusTag().id))
            } else {
                var found = false
                // An item joins every rect with the same color whose deviceId equals its label,
                // adding both height and duration.
                axis[item.index].rects.forEach { entry ->
                    if (entry.color == item.color && entry.deviceId == item.label) {
                        entry.height += item.ratio
                        entry.duration += item.duration
                        found = true
                    }
                }
                // Without a match, the item starts a new rect, using the preset tag's id when the
                // record has no tag.
                if (!found) axis[item.index].rects.add(FocusRectEntry(item.color, item.ratio, item.sortKey, item.label, item.duration, item.record.tag?.id ?: FocusTagPresets.getFocusTag().id))
            }
        }
    }

    /**
     * Bars with fewer than two rects are left untouched.
     */
    fun sortRects(axis: MutableList<FocusXAxisEntry>, tagStats: List<FocusStatisticTag>? = null) {
        axis.forEach { entry ->
            if (entry.rects.size > 1) entry.rects.sortWith(TagIndexComparator<FocusRectEntry>(tagStats))
        }
    }

    /** 按模式取索引：年视图取月份，其它取日期 */
    fun getTimeUnitIndex(timeStamp: Long, mode: Int): Int = when (mode) {
        TimeConfig.Companion.typeYear -> getMonth(timeStamp)
        else -> getDay(timeStamp)
    }

    /**
     * Both helpers read fields in the device's default time zone; the day is 1-based, the month
     * 0-based.
     */
    fun getDay(timeInMillis: Long): Int = Calendar.getInstance().apply { setTimeInMillis(timeInMillis) }.get(Calendar.DAY_OF_MONTH)
    fun getMonth(timeInMillis: Long): Int = Calendar.getInstance().apply { setTimeInMillis(timeInMillis) }.get(Calendar.MONTH)

    /** 按颜色和标签 id 查找颜色，找不到则用默认灰色 */
    fun getColorVal(colData: MutableList<Pair<FocusTag, Int>>, color: Int, key: String): Int {
        // Returns the given color only if some pair has both that color and that id, else the gray
        // resource.
        return colData.firstOrNull { it.first.color == color && it.first.id == key }?.first?.color ?: ApplicationHolder.getApplication().resources.getColor(R.color.color_C7C7CC)
    }

    fun topTagsByDuration(ctx: Context, data: MutableList<FocusRecord>): List<Pair<FocusTag, Int>> {
        // Minutes are summed per validTag id and paired with the first record's tag; groups whose
        // first record has a null tag are dropped.
        val weights = data.groupBy { it.validTag.id }.map { groups -> val dur = groups.value.sumOf { it.actualDuration.convert(TimeUnit.MINUTES).toInt() }; groups.value.firstOrNull()?.tag?.let { tag -> Pair(tag, dur) } }
        // Keeps the three highest-weighted tags, sorted by TagRankComparator below.
        val colTags = weights.filterNotNull().sortedWith(TagRankComparator<Pair<FocusTag, Int>>()).take(3)
        return colTags
    }

    /** 标签排序：时长加上预设颜色顺序权重（1000 - 索引），降序 */
    class TagWeightComparator<T> : Comparator<T> {
        override fun compare(l: T, r: T): Int {
            // The unchecked casts throw ClassCastException if the elements are not Pair<FocusTag,
            // Number>.
            val tagDataBuff = r as Pair<FocusTag, Number>
            var ri = tagDataBuff.second.toLong()
            // A preset color adds 1000 minus its index, once for each preset entry it equals. With
            // millisecond totals, 59500 at preset index 0 becomes 60500 and outranks a plain
            // 60000.
            FocusTagPresets.getPresetColors().forEachIndexed { index, presetColor ->
                if (tagDataBuff.first.color == presetColor) ri += 1000 - index
            }
            val left = l as Pair<FocusTag, Number>
            var li = left.second.toLong()
            FocusTagPresets.getPresetColors().forEachIndexed { index, presetColor ->
                if (left.first.color == presetColor) li += 1000 - index
            }
            // Passing right before left makes the order descending.
            return compareValues(ri, li)
        }
    }

    /** Tag 排序：总时间加上预设颜色顺序权重，降序 */
    class TagRankComparator<T> : Comparator<T> {
        override fun compare(l: T, r: T): Int {
            val tagDataBuff = r as Pair<FocusTag, Int>
            var ri = tagDataBuff.second
            FocusTagPresets.getPresetColors().forEachIndexed { index, presetColor ->
                if (tagDataBuff.first.color == presetColor) ri += 1000 - index
            }
            val left = l as Pair<FocusTag, Int>
            var li = left.second
            FocusTagPresets.getPresetColors().forEachIndexed { index, presetColor ->
                if (left.first.color == presetColor) li += 1000 - index
            }
            return compareValues(ri, li)
        }
    }

    /** 按结束时间降序 */
    class EndTimeComparator<T> : Comparator<T> {
        override fun compare(l: T, r: T): Int {
            // Both records need a non-null endTime, or the !! throws.
            return compareValues((r as Pair<*, FocusRecord>).second.endTime!!.time, (l as Pair<*, FocusRecord>).second.endTime!!.time)
        }
    }

    /** 设备排序值：越靠前越大（10000 - 索引），找不到为 -1 */
    fun getDeviceRank(deviceIds: List<String>, deviceId: String?): Int {
        // The first device in the list gets 10000, the next 9999, and so on. If the id appears
        // more than once, the last match wins.
        var rank = -1
        deviceIds.forEachIndexed { index, id ->
            if (deviceId == id) rank = 10000 - index
        }
        return rank
    }

    fun getDeviceIdsOrder(ctx: Context, data: MutableList<FocusRecord>): List<String> {
        // For each device id, keep the record with the latest end time; each record's endTime must
        // be non-null.
        val ids = data.groupBy { it.deviceId }.map { entry ->
            if (entry.value.isEmpty()) null else entry.value.maxByOrNull { it.endTime!! }?.let { Pair(entry.key, it) }
        }

        // toMap keeps insertion order, so the keys stay newest-first; a null device id is removed
        // after ordering.
        val dvs = ids.filterNotNull().sortedWith(EndTimeComparator<Pair<String?, FocusRecord>>()).toMap().keys.filterNotNull()
        DSViewModel.debugStats?.setNames(dvs)

        return dvs
    }

    fun colorForTagId(tags: List<FocusStatisticTag>?, tagIdVal: String?): Int {
        // Falls back to the gray resource when tags is null or no stat has this tag id.
        return tags?.firstOrNull { it.tagId == tagIdVal }?.primaryColor ?: ApplicationHolder.getApplication().resources.getColor(R.color.color_C7C7CC)
    }

    fun buildTagStats(ctx: Context, ls: MutableList<FocusRecord>): List<FocusStatisticTag> {
        /** 按有效标签聚合每个 tag 的总时长（毫秒） */
        val rawData = ls.groupBy { it.validTag.id }.map { groups ->
            val total = groups.value.sumOf { it.actualDuration.timeMillis }
            // Totals are in milliseconds here, unlike the minute totals in topTagsByDuration.
            groups.value.firstOrNull()?.tag?.let { tag -> Pair(tag, total) }
        }.filterNotNull().sortedWith(TagWeightComparator<Pair<FocusTag, Long>>())
        // Each entry holds, in order: label, tag id, color and total milliseconds.
        val tagItems = rawData.map { (tag, total) -> Tuple4(FocusTagPresets.getTagLabel(tag, TideApplication.appContext), tag.id, tag.color, total) }
        /** 取前三，其余合并为“其它”并置后 */
        val rest = tagItems.drop(3)
        // With three or fewer tags the list is used as is. Otherwise, everything after the third
        // is summed into one gray entry with id "tag_other", placed last.
        val topl = if (rest.isEmpty()) tagItems.take(3) else {
            val other = ctx.getString(R.string.focus_statistic_other_label)
            val gray = ContextCompat.getColor(ctx, R.color.solid_light_g3)
            tagItems.take(3) + Tuple4(other, "tag_other", gray, rest.sumOf { it.fourth })
        }

        // The largest total, which can be the merged "other" entry, becomes the 1.0 mark for each
        // bar fraction. With an empty list there are no entries, so the 0 fallback is never
        // divided by.
        val maxDuration = topl.maxByOrNull { it.fourth }?.fourth?.toLong() ?: 0L

        // Each stat holds a short formatted minute duration, the raw milliseconds, the shared
        // maximum and total / maxDuration, e.g. 30 minutes against a 60-minute maximum gives 0.5.
        val out = topl.map { FocusStatisticTag(it.first, it.second, TimeFormats.formatShortDuration(ctx, Duration(it.fourth.toLong(), TimeUnit.MILLISECONDS).convert(TimeUnit.MINUTES)), it.fourth.toLong(), maxDuration, it.third, it.fourth.toFloat() / maxDuration) }

        DSViewModel.debugStats?.setItems(out)

        return out
    }
}
