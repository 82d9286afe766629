/*
 * Builds the breathing settings screen from an XML preference resource and wires up its behaviour.
 * On debug builds the root screen gets an extra debug-mode switch. The alarm sound scene entry
 * shows the name of the current scene from a LiveData and opens a scene picker on click. Four
 * switches report their on/off state to the analytics tracker when clicked, while the preference
 * framework stores the value itself; their keys carry the tide.breath. prefix that
 * SoundController's listener reacts to.
 */
package io.moreless.tide3.breath.settings

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat

import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.base.BasePreferenceFragment
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.getSceneLiveData
import io.moreless.tide2.preferences.AppPreferences
import io.moreless.tide2.util.toIntString
import io.moreless.tide3.scene.ModuleScenesActivity
import io.moreless.tide3.scene.SceneViewModel
import io.moreless.tide3.scene.preference.ModuleScenePreference

class BreathSettingsFragment : BasePreferenceFragment() {

    /**
     * Returned unchanged by isNoDividerBelow.
     */
    private val noDividerBelow = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The SceneViewModel is scoped to this fragment and observed with the fragment as lifecycle
     * owner, so LiveData stops delivering once that lifecycle is destroyed. Each emitted scene's
     * name becomes the summary of the alarm sound scene entry. A null scene throws at the !!.
     */
    private fun observeAlarmScene() {
        val sceneViewModel: SceneViewModel = ViewModelProviders.of(this).get(SceneViewModel::class.java)
        getSceneLiveData(sceneViewModel.sceneId).observe(this, object : Observer<Scene> {

            override fun onChanged(it: Scene?) {
                val preference = findPreference<Preference>("tide.breath.alarm_sound_scene")
                preference?.summary = it!!.name.text()
            }
        })
    }

    /**
     * rootKey is null for the top-level screen, so the debug switch is added only there, and only
     * on debug builds.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.v3_preferences_breath_settings, rootKey)
        if (rootKey == null && MarketChannel.isDebugBuild()) {
            val context = preferenceScreen.context
            // The attribute set is parsed from the preference_no_divider_below XML through getXml.
            // Key and default come from BreathPrefs.debugMode, so the switch reads and writes that
            // setting.
            preferenceScreen.addPreference(SwitchPreferenceCompat(context, context.resources.getXml(R.xml.preference_no_divider_below)).apply {
                title = "Debug mode"
                layoutResource = R.layout.preference_material_tide
                key = AppPreferences.BreathPrefs.debugMode.key
                setDefaultValue(AppPreferences.BreathPrefs.debugMode.defaultValue)
            })
        }

        // The cast below throws if the scene entry is missing from the XML or is of another type.
        observeAlarmScene()
        (findPreference<Preference>("tide.breath.alarm_sound_scene") as ModuleScenePreference).apply {
            setModuleName(getString(R.string.tracking_map_value_breath))
            // Opens ModuleScenesActivity with the fixed arguments shown; returning true marks the
            // click as handled.
            setOnPreferenceClickListener { startActivity(ModuleScenesActivity.Companion.createIntent(context, 4, false, true)); true }
        }
        // The four switch listeners share one shape: a map of source page, on state (isChecked
        // turned into an int string) and module name, sent under a per-switch event name. The !!
        // throws if the key is absent from the XML. Returning true only consumes the click,
        // because the switch toggles its own value before the listener runs.
        findPreference<SwitchPreferenceCompat>("tide.breath.sound_enabled")!!.apply {
            setOnPreferenceClickListener {
                val map = mapOf(
                        getString(R.string.tracking_param_name_from) to getString(R.string.tracking_map_value_setting_page),
                        getString(R.string.tracking_map_key_on) to (it as SwitchPreferenceCompat).isChecked.toIntString(),
                        getString(R.string.tracking_map_key_module) to getString(R.string.tracking_map_value_breath))

                AnalyticsTracker.defaultTracker.tracker.onEvent(
                        getString(R.string.tracking_on_toggle_auto_play),
                        map
                )
                true
            }
        }
        // Same pattern, reported as the guide sound toggle.
        findPreference<SwitchPreferenceCompat>("tide.breath.guide_sound_enabled")!!.apply {
            setOnPreferenceClickListener {
                val map = mapOf(
                        getString(R.string.tracking_param_name_from) to getString(R.string.tracking_map_value_setting_page),
                        getString(R.string.tracking_map_key_on) to (it as SwitchPreferenceCompat).isChecked.toIntString(),
                        getString(R.string.tracking_map_key_module) to getString(R.string.tracking_map_value_breath))

                AnalyticsTracker.defaultTracker.tracker.onEvent(
                        getString(R.string.tracking_on_toggle_guide_sound),
                        map
                )
                true
            }
        }
        // The haptics switch is reported as the vibrate toggle.
        findPreference<SwitchPreferenceCompat>("tide.breath.guide_haptics_enabled")!!.apply {
            setOnPreferenceClickListener {
                val map = mapOf(
                        getString(R.string.tracking_param_name_from) to getString(R.string.tracking_map_value_setting_page),
                        getString(R.string.tracking_map_key_on) to (it as SwitchPreferenceCompat).isChecked.toIntString(),
                        getString(R.string.tracking_map_key_module) to getString(R.string.tracking_map_value_breath))

                AnalyticsTracker.defaultTracker.tracker.onEvent(
                        getString(R.string.tracking_on_toggle_vibrate),
                        map
                )
                true
            }
        }
        // The screen lock switch is reported under the screen-on toggle event.
        findPreference<SwitchPreferenceCompat>("tide.breath.screen_lock")!!.apply {
            setOnPreferenceClickListener {
                val map = mapOf(
                        getString(R.string.tracking_param_name_from) to getString(R.string.tracking_map_value_setting_page),
                        getString(R.string.tracking_map_key_on) to (it as SwitchPreferenceCompat).isChecked.toIntString(),
                        getString(R.string.tracking_map_key_module) to getString(R.string.tracking_map_value_breath))

                AnalyticsTracker.defaultTracker.tracker.onEvent(
                        getString(R.string.tracking_on_toggle_screen_on),
                        map
                )
                true
            }
        }
    }

    /**
     * Always true, taken from noDividerBelow.
     */
    override val isNoDividerBelow: Boolean get() {
        return noDividerBelow
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
