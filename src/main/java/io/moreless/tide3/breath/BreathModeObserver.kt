/*
 * Refreshes the module's breath count whenever a mode preference changes, but only while that
 * observer's mode is the controller's current mode.
 */
package io.moreless.tide3.breath

import androidx.lifecycle.Observer

internal class BreathModeObserver(
    private val mode: String,
    private val module: BreathModule
) : Observer<Int> {
    override fun onChanged(value: Int) {
        if (mode == BreathController.getModeName()) {
            module.updateBreathCount()
        }
    }
}
