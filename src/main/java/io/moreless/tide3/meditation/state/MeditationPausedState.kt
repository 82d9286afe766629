/*
 * Two meditation states that are shown while a paused session is on screen. Each time the view is
 * attached, they wire the resume and end buttons to the controller. They also add those buttons
 * and their hint labels to the progress views the parent state already excludes.
 */
package io.moreless.tide3.meditation.state

import android.view.View
import io.moreless.tide2.R
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.meditation.MeditationController

/** Session paused: progress stays, resume and end are offered. */
class MeditationPausedState(controller: MeditationController) : MeditationProgressState(controller) {

    /**
     * Adds the resume and end buttons and both hint texts to the parent's list. listOfNotNull
     * drops any id the layout lacks.
     */
    override fun getExcludedViews(fragment: BaseModuleFragment): List<View> {
        // Without a view, the list is only the parent's.
        val view = fragment.view ?: return super.getExcludedViews(fragment)
        return super.getExcludedViews(fragment) + listOfNotNull(
                view.findViewById(R.id.meditationResume),
                view.findViewById(R.id.meditationEnd),
                view.findViewById(R.id.tv_hint_resume),
                view.findViewById(R.id.tv_hint_stop)
        )
    }

    /**
     * super.attachView runs first, so the progress has been redrawn before the listeners are set.
     */
    override fun attachView() {
        super.attachView()
        val view = fragment?.view ?: return
        view.findViewById<View>(R.id.meditationResume)?.setOnClickListener {
            controller.startPlayback()
        }
        view.findViewById<View>(R.id.meditationEnd)?.setOnClickListener {
            controller.stop()
        }
    }
}
