/*
 * Computed once at construction as current - limit to current + limit, clamped to 0..count - 1.
 * With 10 pages and limit 1, page 0 gives 0..1 and page 9 gives 8..9.
 */
package io.moreless.tide3.daily

import androidx.viewpager.widget.ViewPager

/**
 * The adapter positions a pager keeps alive around its current page (the current page and its
 * off-screen neighbours), clamped to the adapter's range.
 */
class DateRange(pager: ViewPager) : Iterable<Int> {
    private val range: IntRange

    init {
        val count = pager.adapter?.count ?: 0
        val current = pager.currentItem
        val limit = pager.offscreenPageLimit
        // An empty adapter gives an empty range: iteration yields nothing, first is 1 and last is
        // 0.
        range = if (count == 0) IntRange.EMPTY
        else maxOf(0, current - limit)..minOf(count - 1, current + limit)
    }

    val first: Int get() = range.first
    val last: Int get() = range.last

    override fun iterator(): Iterator<Int> = range.iterator()
}
