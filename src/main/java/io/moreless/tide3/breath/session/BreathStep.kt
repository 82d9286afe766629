/*
 * Pairs a pattern action with its scaled duration; type and sound are read from the action on each
 * access.
 */
package io.moreless.tide3.breath.session

import io.moreless.tide2.model.BreathMode

/** A breath pattern action with its duration scaled to the chosen pace, in ms. */
data class BreathStep(val action: BreathMode.Action, val duration: Long) {
    val type: BreathMode.Action.Type
        get() = action.type
    val sound: String
        get() = action.sound
}
