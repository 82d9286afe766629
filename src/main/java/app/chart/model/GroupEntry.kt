package app.chart.model

/**
 * One stacked group of a bar chart: its grouping key, the entries stacked in it and the y where
 * the stack's top lies.
 */
data class GroupEntry<K, T>(
    val key: K,
    val items: List<T>,
    val y: Float
)
