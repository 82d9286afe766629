/*
 * Inflates the focus settings preference screen from XML, adds a debug-only switch in debug
 * builds, disables some entries in simplified mode, and attaches click listeners that log
 * analytics events or open other screens. Each listener reads the fragment's context at click time
 * and does nothing if the fragment is detached. A scene LiveData observer keeps the alarm sound
 * scene entry's summary equal to the current scene's name. A lazily built map caches views by id
 * for findCachedView, and onDestroyView empties it.
 */
package io.moreless.tide2.fragment.focus

import android.app.Activity
import android.content.Context
import android.content.res.XmlResourceParser
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.preference.SwitchPreferenceCompat

import io.moreless.tide2.R
import io.moreless.tide2.base.BasePreferenceFragment
import io.moreless.tide2.download.SharedPreferencesHolder
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.getSceneLiveData
import io.moreless.tide2.preferences.AppPreferences.FocusPrefs
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide3.base.activity.GeneralSettingFragmentActivity
import io.moreless.tide3.focus.FocusController
import io.moreless.tide3.focus.tag.FocusTagManagerFragment
import io.moreless.tide3.scene.ModuleScenesActivity
import io.moreless.tide3.scene.SceneViewModel

import java.util.HashMap

import prefs.delegate.read

class FocusSettingsFragment : BasePreferenceFragment() {

    /**
     * Stays null until the first findCachedView call creates it; clearViewCache empties the map
     * but keeps it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private val showsTitle = true

    /**
     * showsTitle is a constant true, so this always reports no divider below.
     */
    override val isNoDividerBelow get() = showsTitle

    /**
     * The SceneViewModel is scoped to this fragment, and the observer is bound to the fragment's
     * lifecycle. Each emitted scene sets the summary to its name text; a null scene or name sets a
     * null summary.
     */
    private fun observeSceneName() {
        getSceneLiveData(ViewModelProviders.of(this).get(SceneViewModel::class.java).sceneId)
            .observe(this, Observer<Scene?> { scene ->
                val preference = findPreference<Preference>("tide.focus.alarm_sound_scene")
                if (preference != null) {
                    preference.setSummary(scene?.name?.text())
                }
            })
    }

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?
    ) {
        // Must come first: every findPreference call below searches the hierarchy built here.
        setPreferencesFromResource(R.xml.preferences_focus_settings, rootKey)

        // Clears any change listener on the root screen.
        preferenceScreen.setOnPreferenceChangeListener(null)

        // Extra switch only shown in debug builds
        if (rootKey == null && MarketChannel.isDebugBuild()) {
            // rootKey is null only when the whole screen is inflated rather than a nested
            // subscreen, so the switch is added once, at the top level.
            val context: Context = preferenceScreen.context
            // The attributes in this XML resource are passed to the switch constructor.
            val xml: XmlResourceParser = context.resources.getXml(R.xml.preference_no_divider_below)
            val group: PreferenceGroup = preferenceScreen
            val preference: Preference = SwitchPreferenceCompat(context, xml)
            preference.setTitle("Debug mode")
            // Reusing the debugMode key and default makes the switch read and write the same
            // stored value as FocusPrefs.INSTANCE.debugMode.
            preference.setKey(FocusPrefs.INSTANCE.debugMode.key)
            preference.setDefaultValue(FocusPrefs.INSTANCE.debugMode.defaultValue)
            group.addPreference(preference)
        }
        // The XML must define this key; the non-null assertion throws if it is missing.
        val workModePreference = findPreference<Preference>("tidescreen.focus.work_mode")!!
        // With a fragment class set, a click that no listener consumes opens
        // FocusWorkModeFragment.
        workModePreference.setFragment(FocusWorkModeFragment::class.java.name)
        // In simplified mode, work mode and flip-to-focus are always disabled.
        if (FocusController.isSimplifiedMode()) {
            workModePreference.setEnabled(false)
            findPreference<Preference>("tide.focus.flip_to_focus")!!.setEnabled(false)
        }
        if (FocusController.isSimplifiedMode()) {
            val preferencesFactory = SharedPreferencesHolder
            // Immersive mode is disabled only when simplified mode is on and the stored
            // immersiveModeAvailable flag is false.
            if (!preferencesFactory.get(context!!).read(FocusPrefs.INSTANCE.immersiveModeAvailable)) {
                findPreference<Preference>("tide.focus.immersive_mode")!!.setEnabled(false)
            }
        }
        // Unlike the work mode entry, this one is optional; the listener is attached only if the
        // XML defines it.
        val tagPreference = findPreference<Preference>("tide.focus.focus_tag")
        if (tagPreference != null) {
            val onPreferenceClickListener: Preference.OnPreferenceClickListener =
                object : Preference.OnPreferenceClickListener {
                    override fun onPreferenceClick(preference: Preference): Boolean {
                        // A detached fragment has no context; returning false leaves the click
                        // unhandled.
                        val context: Context = this@FocusSettingsFragment.context ?: return false
                        AnalyticsTracker.getTracker()
                            .onEvent(
                                context.getString(R.string.tracking_on_focus_tag_option_click),
                                mapOf(
                                    getString(R.string.tracking_param_name_from) to
                                        getString(R.string.tracking_map_value_setting_page)
                                )
                            )
                        // The activity can be null even when the context is not, so the launch is
                        // guarded separately.
                        val activity: Activity? = this@FocusSettingsFragment.activity
                        if (activity != null) {
                            GeneralSettingFragmentActivity.launch(
                                activity = activity,
                                showsTitle = true,
                                fragmentClassName = FocusTagManagerFragment::class.java.name
                            )
                            // Applies the push-right-in / push-left-out animation to the screen
                            // just launched.
                            activity.overridePendingTransition(
                                R.anim.push_right_in, R.anim.push_left_out
                            )
                        }
                        // True marks the click as handled, so no further click handling runs for
                        // this entry.
                        return true
                    }
                }
            tagPreference.setOnPreferenceClickListener(onPreferenceClickListener)
        }
        val scenePreference = findPreference<Preference>("tide.focus.alarm_sound_scene")
        if (scenePreference != null) {
            val onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(preference: Preference): Boolean {
                    val context: Context = this@FocusSettingsFragment.context ?: return false
                    AnalyticsTracker.getTracker()
                        .onEvent(
                            context.getString(R.string.tracking_on_scene_option_click),
                            mapOf(
                                getString(R.string.tracking_param_name_from) to
                                    getString(R.string.tracking_map_value_setting_page),
                                getString(R.string.tracking_map_key_module) to
                                    getString(R.string.tracking_map_value_focus)
                            )
                        )
                    // Opens the scenes screen with fixed arguments; the chosen scene reaches the
                    // summary through the observer from observeSceneName.
                    startActivity(ModuleScenesActivity.Companion.createIntent(context, 1, false, true))
                    // Returns false even though it starts an activity itself, so the click
                    // continues to the rest of the click handling.
                    return false
                }
            }
            scenePreference.setOnPreferenceClickListener(onPreferenceClickListener)
        }

        val soundPreference = findPreference<Preference>("tide.focus.sound_enabled")
        if (soundPreference != null) {
            val onPreferenceClickListener: Preference.OnPreferenceClickListener =
                object : Preference.OnPreferenceClickListener {
                    override fun onPreferenceClick(preference: Preference): Boolean {
                        val context: Context = this@FocusSettingsFragment.context ?: return false
                        // The stored flag is sent as the string "true" or "false" under the "on"
                        // parameter.
                        val soundEnabled: Boolean = SharedPreferencesHolder
                            .get(context)
                            .read(FocusPrefs.INSTANCE.soundEnabled)
                        AnalyticsTracker.getTracker()
                            .onEvent(
                                context.getString(R.string.tracking_on_toggle_auto_play),
                                mapOf(
                                    getString(R.string.tracking_param_name_on) to
                                        soundEnabled.toString(),
                                    getString(R.string.tracking_map_key_module) to
                                        getString(R.string.tracking_map_value_focus)
                                )
                            )
                        // False lets the preference's own click handling continue.
                        return false
                    }
                }
            soundPreference.setOnPreferenceClickListener(onPreferenceClickListener)
        }

        val flipPreference = findPreference<Preference>("tide.focus.flip_to_focus")
        if (flipPreference != null) {
            val onPreferenceClickListener: Preference.OnPreferenceClickListener =
                object : Preference.OnPreferenceClickListener {
                    override fun onPreferenceClick(preference: Preference): Boolean {
                        val context: Context = this@FocusSettingsFragment.context ?: return false
                        // Same pattern as the sound entry: reads the stored flag and logs it as a
                        // string.
                        val flipToFocusEnabled: Boolean = SharedPreferencesHolder
                            .get(context)
                            .read(FocusPrefs.INSTANCE.flipToFocus)
                        AnalyticsTracker.getTracker()
                            .onEvent(
                                context.getString(R.string.tracking_on_focus_flip_setting),
                                mapOf(
                                    getString(R.string.tracking_param_name_on) to
                                        flipToFocusEnabled.toString()
                                )
                            )
                        return false
                    }
                }
            flipPreference.setOnPreferenceClickListener(onPreferenceClickListener)
        }

        val screenLockPreference = findPreference<Preference>("tide.focus.screen_lock")
        if (screenLockPreference != null) {
            val onPreferenceClickListener: Preference.OnPreferenceClickListener =
                object : Preference.OnPreferenceClickListener {
                    override fun onPreferenceClick(preference: Preference): Boolean {
                        val context: Context = this@FocusSettingsFragment.context ?: return false
                        // Logged with the screen-on tracking event even though the flag read is
                        // screenLock.
                        val screenLockEnabled: Boolean = SharedPreferencesHolder
                            .get(context)
                            .read(FocusPrefs.INSTANCE.screenLock)
                        AnalyticsTracker.getTracker()
                            .onEvent(
                                context.getString(R.string.tracking_on_toggle_screen_on),
                                mapOf(
                                    getString(R.string.tracking_param_name_on) to
                                        screenLockEnabled.toString()
                                )
                            )
                        return false
                    }
                }
            screenLockPreference.setOnPreferenceClickListener(onPreferenceClickListener)
        }

        // Registered after inflation, so the scene preference already exists when the first value
        // arrives.
        observeSceneName()
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Looks an id up in the cache and falls back to searching the fragment's root view on a miss.
     * For example, the first call for an id runs findViewById and stores the result; later calls
     * return the stored view.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        // A stored null counts as a miss, so an id that was not found is searched again on each
        // call.
        var view = viewCache!![id]
        if (view == null) {
            // With no root view, returns null and caches nothing.
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so the cache holds no views from the destroyed hierarchy; a recreated
        // view is searched afresh.
        clearViewCache()
    }
}
