package io.moreless.tide3.breath.module

import android.view.View
import io.moreless.tide2.R
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.breath.BreathController

/** No session: the duration picker and the begin button are shown. */
class BreathIdleState(controller: BreathController) : AnimatedController<BreathController>(controller) {
    override fun getExcludedViews(fragment: BaseModuleFragment): List<View> {
        val view = fragment.view ?: return emptyList()
        return listOfNotNull(
                view.findViewById(R.id.durationPickerParentContainer),
                view.findViewById(R.id.breathBegin),
                view.findViewById(R.id.breathModeSubtitle)
        )
    }
}
