package io.moreless.tide2.model

import android.content.Context
import android.widget.Toast
import io.moreless.tide2.R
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
         * Focus, sleep, nap and breathing run one at a time: a mode may start unless another of
         * them is running, and then that one's warning is shown, as the home screen's routing does.
         */
        @JvmStatic
        fun checkCanStart(context: Context, mode: RunningMode): Boolean {
            val own: BaseModule? = when (mode) {
                FOCUS -> FocusController
                SLEEP -> SleepController
                BREATH -> BreathController
                RELAX -> null
            }
            val running = listOf(
                FocusController to R.string.toast_warn_focusing,
                SleepController to R.string.toast_warn_sleeping,
                SnapController to R.string.toast_warn_napping,
                BreathController to R.string.toast_warn_breathing
            ).firstOrNull { (module, _) -> module !== own && module.isStarted() } ?: return true
            Toast.makeText(context, running.second, Toast.LENGTH_SHORT).show()
            return false
        }
    }
}
