/*
 * Lists the running layout's views like the other breath states do. Its attach step either hands
 * over to the prepare countdown or refreshes the notifier for a session already under way.
 */
package io.moreless.tide3.breath.module

import android.view.View
import io.moreless.tide2.R
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.breath.BreathController
import io.moreless.tide3.breath.BreathModule
import io.moreless.tide3.breath.BreathTimer
import io.moreless.tide3.breath.session.StateBreathPrepare

/**
 * A session is on: the breath count and the end button are shown. When entered before the timer
 * runs, the prepare countdown comes first; it calls back onPrepareFinished, which starts the
 * timer and enters this state again.
 */
class BreathRunningState(controller: BreathController) : AnimatedController<BreathController>(controller) {
    override fun getExcludedViews(fragment: BaseModuleFragment): List<View> {
        val view = fragment.view ?: return emptyList()
        return listOfNotNull<View>(
                view.findViewById(R.id.breathCountLabel), view.findViewById(R.id.fl_breath_main_container),
                view.findViewById(R.id.breathEnd),
                (fragment as BreathModule).breathPanel, view.findViewById(R.id.mba_list),
                view.findViewById(R.id.v_overlay), view.findViewById(R.id.iv_background)
        )
    }

    override fun attachView() {
        super.attachView()
        // The check runs after super.attachView. Because a page is shown, changeState then
        // detaches and destroys this state, attaches the prepare state and runs the listeners as
        // for any change.
        if (controller.timer.state == BreathTimer.TimerState.IDLE) {
            controller.changeState(StateBreathPrepare(controller))
        } else {
            // A timer past IDLE means the session already runs, so only the notifier is refreshed.
            controller.refreshNotifier()
        }
    }
}
