package io.moreless.tide2.model

/**
 * Item counts of an adapter's consecutive sections: section i holds get(i) items, and adapter
 * positions run through the sections in order.
 */
class ItemCounts(size: Int) {
    private val counts = IntArray(size)

    operator fun get(section: Int): Int = counts[section]

    operator fun set(section: Int, count: Int) {
        counts[section] = count
    }

    /** All items of all sections. */
    val itemCount: Int
        get() = counts.sum()

    /** The section that holds the adapter [position], or -1 past the last item. */
    fun getItemCountIndex(position: Int): Int {
        var start = 0
        for (section in counts.indices) {
            start += counts[section]
            if (position < start) return section
        }
        return -1
    }

    /** The adapter position of the first item of [section]. */
    fun getItemStartPosition(section: Int): Int {
        var start = 0
        for (i in 0 until section) start += counts[i]
        return start
    }
}
