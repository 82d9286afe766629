/*
 * Shows the light wake-up settings screen from XML and feeds it the wake-up scenes loaded by a
 * SceneLoader. The scenes go to the scene preference once the view exists. Between onStart and
 * onStop the fragment is registered on the default EventBus, so scene download events update the
 * matching row's progress and a finished download reloads the list. The switch preference reports
 * each toggle to the analytics tracker.
 */
package io.moreless.tide3.sleep.fragment.settings

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.base.BasePreferenceFragment
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.event.SceneDownloadEvent
import io.moreless.tide2.datasource.SceneLoader
import io.moreless.tide2.util.observers.observeResponse
import io.moreless.tide2.util.toIntString
import io.moreless.tide3.sleep.settings.preference.LightWakeUpScenesPreference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WakeUpSettingsFragment : BasePreferenceFragment() {

    /**
     * Looked up on every access, so it always reflects the current preference screen; the !!
     * throws if the key is missing from the inflated XML.
     */
    private val wakeScenePreference: LightWakeUpScenesPreference
        get() = findPreference("tide.sleep.wake_scene_id")!!

    private lateinit var liveScenes: SceneLoader

    override fun onStart() {
        super.onStart()
        // Registration is paired with the unregister in onStop, so download events are delivered
        // only while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)

        val context = context!!
        // Recreated for each view, before onStart registers for events, so onSceneDownloadEvent
        // always finds liveScenes initialised.
        liveScenes = SceneLoader(context, "wakeup", null, Scene.SHUFFLE_WAKE)
        // Tied to viewLifecycleOwner so results stop arriving once the view is destroyed.
        observeResponse(liveScenes, viewLifecycleOwner,
                { scenes -> wakeScenePreference.setScenes(scenes) },
                // Errors while loading scenes are ignored
                { }
        )

        liveScenes.load()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.v3_preferences_sleep_light_wake_up_setting, rootKey)

        // The switch has already flipped when this runs, so isChecked is the new state; returning
        // true marks the click as handled.
        findPreference<Preference>("tide.sleep.wake_enabled")!!.setOnPreferenceClickListener {
            val trackingMap = mapOf(
                    getString(R.string.tracking_param_name_from) to getString(R.string.tracking_map_value_setting_page),
                    getString(R.string.tracking_map_key_on) to (it as SwitchPreferenceCompat).isChecked.toIntString()
            )
            AnalyticsTracker.defaultTracker.tracker.onEvent(getString(R.string.tracking_on_toggle_wake_up), trackingMap)
            true
        }
    }

    @Subscribe
    fun onSceneDownloadEvent(event: SceneDownloadEvent) {
        // indexOfScene returns -1 for a scene that is not in the loaded list, and such events only
        // take effect through the reload below.
        val index = wakeScenePreference.wakeSceneAdapter.indexOfScene(event.id)
        if (index != -1) {
            wakeScenePreference.updateSceneItem(index, event)
        }

        // Reloading after a finished download refreshes the list, whose results reach setScenes
        // through the observer above.
        if (SceneDownloadEvent.State.FINISHED == event.state) {
            liveScenes.load()
        }
    }
}
