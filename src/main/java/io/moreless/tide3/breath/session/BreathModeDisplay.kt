/*
 * Maps the breath controller's current mode name to an icon and a label. Every name other than
 * "4-7-8-0" gets the balanced ones, and both getters read the mode on each access.
 */
package io.moreless.tide3.breath.session

import io.moreless.tide2.R
import io.moreless.tide3.breath.BreathController

/** Icon and label of the breath mode now chosen ("4-7-8-0" or the balanced "4-0-4-0"). */
object BreathModeDisplay {
    private fun is478() = BreathController.getModeName() == "4-7-8-0"

    val icon: Int
        get() = if (is478()) R.mipmap.ic_breath_478_mode else R.mipmap.ic_breath_balance_mode

    val label: Int
        get() = if (is478()) R.string.label_breath_mode_478 else R.string.label_breath_mode_balance
}
