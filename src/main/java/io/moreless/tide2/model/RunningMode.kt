package io.moreless.tide2.model

import android.content.Context
import io.moreless.tide2.R
import io.moreless.tide2.util.showToast
import io.moreless.tide3.base.module.BaseModule
import io.moreless.tide3.breath.BreathController
import io.moreless.tide3.focus.FocusController
import io.moreless.tide3.sleep.SleepController
import io.moreless.tide3.snap.SnapController

/**
 * The modes the home screen starts (ModeEntry), in their default order; the order of the modes on the
 * home screen is stored as their ordinals (AppPreferences runningModeOrdinals).
 */
enum class RunningMode {
    FOCUS,
    SLEEP,
    RELAX,
    BREATH;

    companion object {
        /**
         * Only one of focus, sleep, nap and breath runs at a time (as HomeActivity.route checks):
         * [mode] may start when no other of them is started; otherwise the running one's warning is shown.
         */
        @JvmStatic
        fun checkCanStart(context: Context, mode: RunningMode): Boolean {
            val modules: List<Triple<RunningMode, BaseModule, Int>> = listOf(
                Triple(FOCUS, FocusController, R.string.toast_warn_focusing),
                Triple(SLEEP, SleepController, R.string.toast_warn_sleeping),
                Triple(RELAX, SnapController, R.string.toast_warn_napping),
                Triple(BREATH, BreathController, R.string.toast_warn_breathing)
            )
            val running = modules.firstOrNull { it.first != mode && it.second.isStarted() } ?: return true
            context.showToast(running.third)
            return false
        }
    }
}
