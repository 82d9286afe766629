/*
 * Decides whether a mode may start by scanning the exclusive modules in a fixed order; the first
 * running module other than the mode's own blocks the start and shows its toast.
 */
package io.moreless.tide3.breath

import android.content.Context
import android.widget.Toast
import io.moreless.tide2.R
import io.moreless.tide2.model.RunningMode
import io.moreless.tide3.base.module.BaseModule
import io.moreless.tide3.focus.FocusController
import io.moreless.tide3.sleep.SleepController
import io.moreless.tide3.snap.SnapController

/**
 * Focus, sleep, nap and breathing run one at a time: a mode may start unless another of them is
 * running, and then that one's warning is shown, as the home screen's routing does.
 */
fun RunningMode.Companion.checkCanStart(context: Context, mode: RunningMode): Boolean {
    // RELAX has no module of its own, so any running module in the list blocks it; a mode's own
    // module never blocks it.
    val own: BaseModule? = when (mode) {
        RunningMode.FOCUS -> FocusController
        RunningMode.SLEEP -> SleepController
        RunningMode.BREATH -> BreathController
        RunningMode.RELAX -> null
    }
    // Listed in priority order: when several modules run, focus wins over sleep, sleep over nap,
    // and nap over breathing.
    val running = listOf(
        FocusController to R.string.toast_warn_focusing,
        SleepController to R.string.toast_warn_sleeping,
        SnapController to R.string.toast_warn_napping,
        BreathController to R.string.toast_warn_breathing
    ).firstOrNull { (module, _) -> module !== own && module.isStarted() } ?: return true
    Toast.makeText(context, running.second, Toast.LENGTH_SHORT).show()
    return false
}
