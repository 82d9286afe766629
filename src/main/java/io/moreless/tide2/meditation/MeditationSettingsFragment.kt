/*
 * Builds the meditation settings screen from an XML preference resource and wires up two of its
 * preferences. The alarm-sound scene entry opens a scene picker and shows the current scene's name
 * as its summary. The auto-close switch reports each toggle to analytics. The summary comes from a
 * LiveData of the scene picked by the SceneViewModel's id, observed for the fragment's lifetime.
 */
package io.moreless.tide2.meditation

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.base.BasePreferenceFragment
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.getSceneLiveData
import io.moreless.tide2.util.toIntString
import io.moreless.tide3.scene.ModuleScenesActivity
import io.moreless.tide3.scene.SceneViewModel
import io.moreless.tide3.scene.preference.ModuleScenePreference

class MeditationSettingsFragment : BasePreferenceFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置标题
        preferenceScreen?.title.let {
            // This takes the title declared on the root of the XML screen.
            setTitle(it)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_meditation_settings, rootKey)

        preferenceScreen.setOnPreferenceChangeListener(null)

        // The cast throws if the XML lacks this key or declares it with another type, so the key
        // and class must match the resource.
        val alarmSoundScenePreference: ModuleScenePreference = findPreference<Preference>("tide.meditation.alarm_sound_scene") as ModuleScenePreference
        alarmSoundScenePreference.setModuleName(getString(R.string.tracking_map_value_meditation))
        // Returning true marks the click as handled.
        alarmSoundScenePreference.setOnPreferenceClickListener {
            startActivity(ModuleScenesActivity.Companion.createIntent(it.context, 5, false, true)); true
        }

        val autoCloseEnabledPreference: SwitchPreferenceCompat = findPreference<Preference>("tide.meditation.auto_close_enabled") as SwitchPreferenceCompat
        // The click listener runs after the switch has toggled, so isChecked is the new state.
        // That state is sent as an int string, along with the source page and the module.
        autoCloseEnabledPreference.setOnPreferenceClickListener { preference ->
            val map = mapOf(
                getString(R.string.tracking_param_name_from) to getString(R.string.tracking_map_value_setting_page),
                getString(R.string.tracking_map_key_on) to (preference as SwitchPreferenceCompat).isChecked.toIntString(),
                getString(R.string.tracking_map_key_module) to getString(R.string.tracking_map_value_meditation)
            )
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                getString(R.string.tracking_on_toggle_auto_stop), map
            )
            true
        }
        observeSceneName()
    }

    private fun observeSceneName() {
        getSceneLiveData(
            ViewModelProviders.of(this)
                .get(SceneViewModel::class.java).sceneId
        )
            .observe(this, object : Observer<Scene> {
                override fun onChanged(t: Scene) {
                    // The preference is looked up again on each change instead of being captured
                    // once, and a missing key leaves the summary untouched.
                    val preference: Preference? = findPreference("tide.meditation.alarm_sound_scene")
                    preference?.setSummary(t.name.text())
                }
            })
    }

    override fun onResume() {
        super.onResume()
    }

    override val isNoDividerBelow: Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
