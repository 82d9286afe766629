/*
 * Shows the sleep settings preference screen built from XML and keeps several summaries current.
 * In debug builds, the root screen also gets a debug-mode switch. While a sleep session is
 * running, the alarm switch is locked and its summary reflects the stored alarm state. The
 * scene-name summary follows LiveData for the fragment's SceneViewModel. The auto-stop summary is
 * refreshed on every resume and on each SleepStateRegistry event received over EventBus. Clicks on
 * the auto-play switch and the ring setting send analytics events, and the alarm sound scene entry
 * opens ModuleScenesActivity.
 */
package io.moreless.tide3.sleep.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.base.BasePreferenceFragment
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.getSceneLiveData
import io.moreless.tide2.preference.TideSwitchPreference
import io.moreless.tide2.preferences.AppPreferences.SleepPrefs
import io.moreless.tide2.util.toIntString
import io.moreless.tide3.scene.ModuleScenesActivity
import io.moreless.tide3.scene.SceneViewModel
import io.moreless.tide3.scene.preference.ModuleScenePreference
import io.moreless.tide3.snap.settings.preference.AutoStopListPreference
import io.moreless.tide3.sleep.SleepController
import io.moreless.tide3.sleep.alarm.SleepStateRegistry
import prefs.delegate.CacheStore
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SleepSettingsFragment : BasePreferenceFragment() {

    override val keepAlive: Boolean = true

    /**
     * This stays null until onCreatePreferences finds it, so refreshAutoStop does nothing before
     * then.
     */
    private var autoStopPreference: AutoStopListPreference? = null

    /**
     * This runs from every onStart, each time adding an Observer owned by this fragment. A null
     * scene or name sets a null summary.
     */
    private fun observeSceneName() {
        val sceneModel = ViewModelProviders.of(this).get(SceneViewModel::class.java)
        getSceneLiveData(sceneModel.sceneId).observe(this, Observer<Scene?> { scene ->
            findPreference<Preference>("tide.sleep.alarm_sound_scene")?.setSummary(scene?.name?.text())
        })
    }

    private fun refreshAutoStop() {
        autoStopPreference?.updateAutoStopSummary()
    }

    override fun onResume() {
        super.onResume()
        refreshAutoStop()
    }

    override fun onStart() {
        super.onStart()
        // The non-null assertion throws if the XML has no preference with this key.
        val disableBeforeSleepPreference = findPreference<TideSwitchPreference>("tide.sleep.alarm_enabled")!!
        disableBeforeSleepPreference.setTrackingEvent(getString(R.string.tracking_on_toggle_alarm))
        disableBeforeSleepPreference.setTrackingModule(getString(R.string.tracking_map_value_sleep))

        // While sleep is running, the switch cannot be toggled. The summary shows
        // hint_disable_alarm when the stored alarmEnabled is true and hint_enable_alarm when it is
        // false.
        if (SleepController.isStarted()) {
            disableBeforeSleepPreference.setEnabled(false)
            disableBeforeSleepPreference.setSummary(
                getString(
                    if (CacheStore.read(SharedPreferencesHolder.get(context!!), SleepPrefs.INSTANCE.alarmEnabled)) R.string.hint_disable_alarm
                    else R.string.hint_enable_alarm
                )
            )
        } else {
            // This branch only re-enables the switch and leaves any summary set during an earlier
            // onStart in place.
            disableBeforeSleepPreference.setEnabled(true)
        }

        observeSceneName()

        // onStart runs on every return to the screen, and EventBus rejects a second register of
        // the same subscriber, so registration is skipped when it already holds.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.v3_preferences_sleep_settings, rootKey)

        // A null rootKey means the top-level screen is being built, so nested screens never get
        // the debug switch.
        if (rootKey == null) {
            if (MarketChannel.isDebugBuild()) {
                preferenceScreen.run {
                    val ctx = context
                    // Key and default are copied from the debugMode preference, so toggling this
                    // switch writes the same stored value that debugMode reads.
                    val dummyPref = SwitchPreferenceCompat(ctx, ctx.resources.getXml(R.xml.preference_no_divider_below)).apply {
                        setTitle("Debug mode")
                        setLayoutResource(R.layout.preference_material_tide)
                        setKey(SleepPrefs.INSTANCE.debugMode.getKey())
                        setDefaultValue(SleepPrefs.INSTANCE.debugMode.getDefaultValue())
                    }
                    addPreference(dummyPref)
                }
            }
        }

        autoStopPreference = findPreference<AutoStopListPreference>("tide.sleep.sound_duration_mins")!!
        // Preference.performClick runs onClick before this listener, so isChecked is already the
        // new state. For example, turning auto-play on sends 1 via toIntString.
        findPreference<SwitchPreferenceCompat>("tide.sleep.sound_enabled")!!
                .setOnPreferenceClickListener { preference ->
                    mapOf(
                        getString(R.string.tracking_param_name_from)
                                to getString(R.string.tracking_map_value_setting_page),
                        getString(R.string.tracking_map_key_on)
                                to (preference as SwitchPreferenceCompat).isChecked.toIntString(),
                        getString(R.string.tracking_map_key_module)
                                to getString(R.string.tracking_map_value_sleep)
                    ).let { map ->
                        AnalyticsTracker.defaultTracker.tracker.onEvent(getString(R.string.tracking_on_toggle_auto_play), map)
                    }
                    // Returning true stops further click handling after the event is tracked.
                    true
                }

        findPreference<Preference>("tide.sleep.alarm_scene_id")!!
                .setOnPreferenceClickListener {
            // The context check guards the getString calls, since the fragment may be detached
            // when the click arrives.
            if (context != null) {
                AnalyticsTracker.defaultTracker.tracker.onEvent(
                    getString(R.string.tracking_on_ring_settings_click),
                    mapOf(getString(R.string.tracking_map_key_module) to getString(R.string.tracking_map_value_sleep))
                )
            }
            // Returning false lets the default click handling for this preference continue after
            // tracking.
            false
        }
        findPreference<ModuleScenePreference>("tide.sleep.alarm_sound_scene")!!
                            .setModuleName(getString(
                                R.string.tracking_map_value_sleep))
        findPreference<ModuleScenePreference>("tide.sleep.alarm_sound_scene")!!.setOnPreferenceClickListener {
            // The click is consumed here, so only the explicit startActivity opens the scene
            // picker.
            startActivity(ModuleScenesActivity.Companion.createIntent(it.context, 2, true, true)); true
        }

        // Registered here, again in onStart after the view is recreated, and unregistered in
        // onDestroyView; the isRegistered check keeps unregister from being called for a fragment
        // that never registered.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread. The event's contents are ignored, and each post just
     * recomputes the auto-stop summary.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSleepTimerTickEvent(ignore: SleepStateRegistry) {
        refreshAutoStop()
    }
}
