package io.moreless.tide3.breath.module

import android.view.View
import io.moreless.tide2.R
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.breath.BreathController

/** A session is running: the timer is started on entry; the breath count and end are shown. */
class BreathRunningState(controller: BreathController) : AnimatedController<BreathController>(controller) {
    override fun getExcludedViews(fragment: BaseModuleFragment): List<View> {
        val view = fragment.view ?: return emptyList()
        return listOfNotNull(
                view.findViewById(R.id.breathCountLabel),
                view.findViewById(R.id.breathEnd)
        )
    }

    override fun attachView() {
        super.attachView()
        controller.refreshNotifier()
    }
}
