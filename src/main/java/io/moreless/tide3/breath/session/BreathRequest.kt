/*
 * Immutable description of a session that the timer reads phase by phase through getSteps, where
 * any state other than the three phases, null included, gives null. The derived values are
 * computed on each read; cycling steps of 4000, 0, 4000 and 0 ms give a cycleDuration of 8000.
 */
package io.moreless.tide3.breath.session

import io.moreless.tide3.breath.BreathTimer

/**
 * One breathing session as the timer runs it: a countdown, the total duration, the step lists of
 * the three phases, a finale, how many times the cycling phase loops and the breaths per minute
 * ([speed]) the step durations were scaled with.
 */
data class BreathRequest(
        val countdown: Long = 0L,
        val duration: Long = 0L,
        val beginning: List<BreathStep> = emptyList(),
        val cycling: List<BreathStep> = emptyList(),
        val ending: List<BreathStep> = emptyList(),
        val finale: Long = 0L,
        val loops: Int = 0,
        val speed: Int = 0
) {
    val totalDuration: Long
        get() = duration

    /** Length of one pass of the cycling steps. */
    val cycleDuration: Long
        get() = cycling.sumOf { it.duration }

    val loopCount: Int
        get() = loops

    /** The steps of a timer phase; null for phases without steps (idle, countdown, finale). */
    fun getSteps(state: BreathTimer.TimerState?): List<BreathStep>? = when (state) {
        BreathTimer.TimerState.BEGINNING -> beginning
        BreathTimer.TimerState.CYCLING -> cycling
        BreathTimer.TimerState.ENDING -> ending
        else -> null
    }
}
