/*
 * Idle state of the breathing module. On attach it shows the mode button again, and it lists the
 * idle layout's views for AnimatedController.
 */
package io.moreless.tide3.breath.module

import android.view.View
import io.moreless.tide2.R
import io.moreless.tide2.common.view.ModuleBottomActionListView
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.breath.BreathController
import io.moreless.tide3.breath.BreathModule

/** No session: the duration picker, the begin button and the mode (rhythm) button are shown. */
class BreathIdleState(controller: BreathController) : AnimatedController<BreathController>(controller) {
    override fun attachView() {
        // attachedView is set by the time a state attaches, so the lookup below finds the page;
        // the mode button is child 0 of the action list.
        super.attachView()
        // The prepare state hid the mode button; a new session may pick its rhythm again.
        (controller.attachedView?.findCachedView(R.id.mba_list) as? ModuleBottomActionListView)?.setChildVisible(0, true)
    }

    /**
     * Empty until the fragment has a view; ids absent from the layout are dropped by
     * listOfNotNull, and a fragment that is not a BreathModule throws ClassCastException at the
     * cast.
     */
    override fun getExcludedViews(fragment: BaseModuleFragment): List<View> {
        val view = fragment.view ?: return emptyList()
        return listOfNotNull<View>(
                view.findViewById(R.id.durationPickerParentContainer),
                view.findViewById(R.id.breathBegin),
                view.findViewById(R.id.breathModeSubtitle),
                (fragment as BreathModule).breathCircle, view.findViewById(R.id.fl_breath_main_container),
                view.findViewById(R.id.tv_title), view.findViewById(R.id.mba_list),
                view.findViewById(R.id.v_overlay), view.findViewById(R.id.iv_background)
        )
    }
}
