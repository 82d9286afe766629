/*
 * Holds one mode's display text, color, quick-launch types, bubble attributes, running mode and
 * the Intent that starts it.
 */
package io.moreless.tide2.model.home

import android.content.Intent
import io.moreless.tide2.common.view.BubbleView
import io.moreless.tide2.model.QuickLaunchType
import io.moreless.tide2.model.RunningMode

data class ModeEntry(
        val name: CharSequence, val summary: CharSequence, val color: Int,
        val quickStartTypes: List<QuickLaunchType>,
        val bubbleAttrs: List<BubbleView.BubbleAttr>, val runningMode: RunningMode, private val intent: Intent) {

    /**
     * Returns a copy made with the Intent copy constructor, so callers can change it without
     * altering the stored one.
     */
    fun intent(): Intent {
        return Intent(intent)
    }

}
