/*
 * Supplies the sleep screen's animated controller. Its only custom behaviour is naming the
 * fragment's before-sleep view as the single excluded view, and attach and detach defer to the
 * base controller.
 */
package io.moreless.tide3.sleep.alarm

import android.view.View
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.sleep.SleepController
import io.moreless.tide3.sleep.SleepModuleFragment

class SleepModule(controller: SleepController):  AnimatedController<SleepController>(controller) {
    override fun getExcludedViews(fragment: BaseModuleFragment): List<View> {
        return ArrayList<View>().also {
            // The cast throws ClassCastException if the fragment is not a SleepModuleFragment.
            val items = fragment as SleepModuleFragment
            it.addAll(listOf(items.beforeSleepView))
        }
    }

    override fun attachView() {
        super.attachView()
        val f = controller.attachedView as SleepModuleFragment
    }

    override fun detachView() {
        super.detachView()
    }
}
