/*
 * A shared base for the meditation states that keep the progress on screen. The fragment and
 * player are read through the controller each time, never stored. When the view is attached or the
 * screen resumes, the base asks the fragment to redraw its progress. Subclasses add their own
 * views and listeners on top.
 */
package io.moreless.tide3.meditation.state

import android.view.View
import io.moreless.tide2.R
import io.moreless.tide2.player.TidePlayer
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.meditation.MeditationController
import io.moreless.tide3.meditation.MeditationFragment

/**
 * Base of the meditation states that show the session progress (ripple, elapsed time and
 * section name) while a session is started.
 */
open class MeditationProgressState(controller: MeditationController) : AnimatedController<MeditationController>(controller) {

    /**
     * Null when nothing is attached or the attached view is not a MeditationFragment, so every use
     * is null-safe.
     */
    val fragment: MeditationFragment?
        get() = controller.attachedView as? MeditationFragment

    val player: TidePlayer?
        get() = controller.player

    /**
     * The fragment passed in must be a MeditationFragment, or the cast throws. Only the progress
     * ripple and the section name are listed, and a missing section name view is dropped.
     */
    override fun getExcludedViews(fragment: BaseModuleFragment): List<View> {
        val meditationFragment = fragment as MeditationFragment
        return listOfNotNull<View>(
                meditationFragment.progressView,
                fragment.view?.findViewById(R.id.tv_section_name)
        )
    }

    override fun attachView() {
        super.attachView()
        fragment?.updateProgress()
    }

    /**
     * Opening the bubble is handed to the controller. Subclasses can override this.
     */
    open fun initBubble() {
        controller.initBubble()
    }

    open fun onResume() {
        fragment?.updateProgress()
    }
}
