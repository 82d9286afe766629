/*
 * Pairs an hour value with a count, both plain Ints.
 */
package io.moreless.tide2.model.summary

data class HourCount(
        val hour: Int,
        val count: Int
)
