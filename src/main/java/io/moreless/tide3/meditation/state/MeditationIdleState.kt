/*
 * Idle state of the meditation module. On attach it fills the picker and names from the
 * controller's current session and wires the start button to track an event and call
 * startPlayback.
 */
package io.moreless.tide3.meditation.state

import android.view.View
import io.moreless.tide2.R
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.meditation.MeditationController
import io.moreless.tide3.meditation.MeditationFragment

/** Nothing playing: the duration picker and the start button are shown. */
class MeditationIdleState(controller: MeditationController) : AnimatedController<MeditationController>(controller) {

    override fun getExcludedViews(fragment: BaseModuleFragment): List<View> {
        // Without a view there is nothing to exclude; ids not present in the layout are dropped by
        // listOfNotNull.
        val view = fragment.view ?: return emptyList()
        return listOfNotNull(
                view.findViewById(R.id.fl_picker),
                view.findViewById(R.id.tv_section_name),
                view.findViewById(R.id.meditationStart),
                view.findViewById(R.id.tv_hint_start)
        )
    }

    override fun attachView() {
        super.attachView()
        // Does nothing unless the attached view is a MeditationFragment.
        val fragment = controller.attachedView as? MeditationFragment ?: return
        val album = controller.album
        val section = controller.section
        val resource = controller.resource
        // The picker needs both a section and a chosen resource; missing names show as empty text.
        if (section != null && resource != null) {
            fragment.updatePicker2(section.resources, resource)
        }
        fragment.view?.findViewById<android.widget.TextView>(R.id.tv_alblum_name)?.text =
                album?.name?.toString(fragment.requireContext()) ?: ""
        fragment.view?.findViewById<android.widget.TextView>(R.id.tv_section_name)?.text =
                section?.name?.toString(fragment.requireContext()) ?: ""
        fragment.view?.findViewById<View>(R.id.meditationStart)?.setOnClickListener {
            // The event is tracked before startPlayback, so it is sent even when playback cannot
            // start.
            controller.trackEvent(fragment.getString(R.string.tracking_on_meditation_start))
            controller.startPlayback()
        }
    }
}
