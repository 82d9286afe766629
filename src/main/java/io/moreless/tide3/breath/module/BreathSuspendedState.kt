/*
 * Suspended state of the breathing module. It lists the suspended layout's views, and its
 * companion turns pattern actions into timer steps whose durations come from
 * BreathMode.scaledDuration.
 */
package io.moreless.tide3.breath.module

import android.view.View
import io.moreless.tide2.R
import io.moreless.tide2.model.BreathMode
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.breath.BreathController
import io.moreless.tide3.breath.BreathModule
import io.moreless.tide3.breath.session.BreathStep

/** The session is held (screen left, timer stopped early): begin and end are offered. */
class BreathSuspendedState(controller: BreathController) : AnimatedController<BreathController>(controller) {
    /**
     * Same rules as the other breath states: the list is empty before the fragment has a view,
     * missing ids are dropped, and the fragment must be a BreathModule.
     */
    override fun getExcludedViews(fragment: BaseModuleFragment): List<View> {
        val view = fragment.view ?: return emptyList()
        return listOfNotNull<View>(
                view.findViewById(R.id.breathBegin),
                view.findViewById(R.id.breathEnd),
                (fragment as BreathModule).breathPanel, view.findViewById(R.id.mba_list),
                view.findViewById(R.id.v_overlay), view.findViewById(R.id.iv_background)
        )
    }

    companion object {
        /** A pattern action as a timer step, its duration scaled to [frequency] breaths a minute. */
        @JvmStatic
        fun toTimerAction(action: BreathMode.Action, frequency: Int, mode: BreathMode): BreathStep =
                BreathStep(action, BreathMode.scaledDuration(action, frequency, mode))
    }
}
