/*
 * Builds the nap settings screen from XML and adds a debug-mode switch at the root screen in debug
 * builds. It wires up the preferences: two clicks send analytics events, and the alarm sound entry
 * opens the scene picker. onStart locks the alarm toggle while a snap session runs, shows the
 * alarm scene name from LiveData and makes sure the EventBus subscription exists. The auto-stop
 * summary is refreshed on every resume and on each SleepStateRegistry event.
 */
package io.moreless.tide3.snap.nap

import android.os.Bundle
import prefs.delegate.CacheStore
import androidx.lifecycle.ViewModelProviders
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.base.BasePreferenceFragment
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.model.getSceneLiveData
import io.moreless.tide2.preference.TideSwitchPreference
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.toIntString
import io.moreless.tide3.scene.ModuleScenesActivity
import io.moreless.tide3.scene.SceneViewModel
import io.moreless.tide3.scene.preference.ModuleScenePreference
import io.moreless.tide3.sleep.alarm.SleepStateRegistry
import io.moreless.tide3.snap.SnapController
import io.moreless.tide3.snap.settings.preference.AutoStopListPreference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NapSettingsFragment : BasePreferenceFragment() {

    /**
     * Each scene update sets the summary to the scene name's text, or to null when the scene or
     * its name is absent.
     */
    private fun observeAlarmScene() {
        getSceneLiveData(ViewModelProviders.of(this).get(SceneViewModel::class.java).sceneId).observe(this) {
            val preference = findPreference<Preference>("tide.snap.alarm_sound_scene")
            preference?.setSummary(it?.name?.text())
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        setPreferencesFromResource(R.xml.v3_preferences_nap_settings, rootKey)

        // Added only on the root screen (rootKey null) of a debug build. Taking the key and
        // default from NapPrefs.debugMode makes the switch read and write that stored value.
        if (rootKey == null && MarketChannel.isDebugBuild()) {
            val context = preferenceScreen.context
            val xml = context.resources.getXml(R.xml.preference_no_divider_below)
            preferenceScreen.addPreference(SwitchPreferenceCompat(context, xml).apply {
                setTitle("Debug mode")
                setLayoutResource(R.layout.preference_material_tide)
                setKey(AppPreferences.NapPrefs.INSTANCE.debugMode.key)
                setDefaultValue(AppPreferences.NapPrefs.INSTANCE.debugMode.defaultValue)
            })
        }

        // Registered here, again in onStart after the view is recreated, and unregistered in
        // onDestroyView. The isRegistered check there keeps unregistering safe if registration
        // never ran.
        EventBus.getDefault().register(this)

        // The non-null cast throws if the key is missing or is not a switch, so the XML must
        // declare it that way.
        val enabled = findPreference<Preference>(
            "tide.nap.sound_enabled"
        ) as SwitchPreferenceCompat

        // Sends the switch state as an int string (via toIntString), tagged with the settings-page
        // source and the nap module. Returning true marks the click as handled.
        enabled.setOnPreferenceClickListener { preference ->

            val extra = mapOf(
                getString(R.string.tracking_param_name_from) to getString(R.string.tracking_map_value_setting_page),
                getString(R.string.tracking_map_key_on) to (preference as SwitchPreferenceCompat).isChecked.toIntString(),
                getString(R.string.tracking_map_key_module) to getString(R.string.tracking_map_value_nap)
            )

            AnalyticsTracker.defaultTracker.tracker.onEvent(
                getString(R.string.tracking_on_toggle_auto_play),
                extra
            )

            true
        }

        val alarmSoundScene =
            findPreference<Preference>("tide.snap.alarm_sound_scene") as ModuleScenePreference

        alarmSoundScene.setModuleName(getString(R.string.tracking_map_value_nap))

        // Opens the scene picker only when a context exists and arguments are present. Missing
        // arguments make return@let skip the launch, while a missing isDark key reads as false.
        alarmSoundScene.setOnPreferenceClickListener {
            context?.let {
                val isDark = arguments?.getBoolean("isDark") ?: return@let
                val intent = ModuleScenesActivity.Companion.createIntent(it, 3, isDark, true)
                startActivity(intent)
            }
            true
        }


        findPreference<Preference>("tide.nap.alarm_scene_id")!!
            .setOnPreferenceClickListener {
                context?.let {
                    AnalyticsTracker.defaultTracker.tracker.onEvent(
                        getString(R.string.tracking_on_ring_settings_click),
                        mapOf(
                            getString(R.string.tracking_map_key_module) to getString(R.string.tracking_map_value_nap)
                        )
                    )
                }
                // Returning false logs the event but leaves the click unhandled, so the
                // preference's own click behaviour still runs.
                false
            }

        (findPreference<Preference>("tide.nap.sound_duration_mins") as AutoStopListPreference)
            .setSleepMode(false)

    }

    override val isNoDividerBelow get() = true

    override fun onStart() {
        super.onStart()

        (findPreference<Preference>(
            "tide.nap.alarm_enabled"
        ) as TideSwitchPreference).apply {
            setTrackingEvent(getString(R.string.tracking_on_toggle_alarm))
            setTrackingModule(getString(R.string.tracking_map_value_nap))
            // While a snap session runs, the alarm toggle is disabled. Its hint is chosen from the
            // stored SleepPrefs alarmEnabled value: true shows hint_disable_alarm, false shows
            // hint_enable_alarm.
            if (SnapController.isStarted()) {
                setEnabled(false)
                setSummary(
                    getString(
                        if (CacheStore.read(SharedPreferencesHolder.get(this@NapSettingsFragment.context!!), AppPreferences.SleepPrefs.INSTANCE.alarmEnabled)) {
                            R.string.hint_disable_alarm
                        } else {
                            R.string.hint_enable_alarm
                        }
                    )
                )
            } else {
                setEnabled(true)
            }
        }

        observeAlarmScene()

        // The check avoids registering twice when onCreatePreferences has already registered and
        // the view was not recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on each resume keeps the summary current after returning from other screens.
        refreshSoundDuration()
    }

    private fun refreshSoundDuration() {
        val soundDuration =
            findPreference<Preference>("tide.nap.sound_duration_mins") as AutoStopListPreference
        soundDuration.updateAutoStopSummary()
    }

    /**
     * Delivered on the main thread because it updates preference UI. The event's contents are
     * ignored; any SleepStateRegistry post triggers a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSleepTimerTickEvent(event: SleepStateRegistry) {
        refreshSoundDuration()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here lets onStart register again when the view is recreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
