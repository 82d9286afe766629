/*
 * Shows a stored scene's name as a preference summary and opens a nested settings screen when
 * clicked. The XML attributes supply the scene type and the preference resource that
 * SceneSettingsFragment inflates from its arguments. When attached, the scene is loaded on a
 * background task and the summary is set on the UI thread. A shared-preferences listener stays
 * registered until detach, and each change triggers notifyChanged.
 */
package io.moreless.tide3.snap.settings.preference

import android.content.Context
import android.content.SharedPreferences
import android.content.res.TypedArray
import android.os.Bundle
import android.util.AttributeSet
import androidx.annotation.WorkerThread
import androidx.annotation.XmlRes
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import nl.komponents.kovenant.task
import nl.komponents.kovenant.ui.successUi
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.base.BasePreferenceFragment
import io.moreless.tide2.announcement.dialog.ActionItem
import io.moreless.tide2.database.TideDatabase
import io.moreless.tide2.model.Scene
import io.moreless.tide2.util.PreferenceUtils
import io.moreless.tide2.util.toIntString
import io.moreless.tide2.util.weakReference
import io.moreless.tide3.explore.WebviewActivity

open class ListSceneEntryPreference(context: Context, set: AttributeSet) : Preference(context, set) {

    private var sceneKey: String? = null

    protected lateinit var sceneType: String

    init {
        context.obtainStyledAttributes(set, io.moreless.tide2.R.styleable.ListSceneEntryPreference).apply {
            // Index 0 is the scene type and index 1 is the preference XML. sceneType is assigned
            // here only when attribute 0 is present.
            if (hasValue(0)) {
                sceneType = getString(0) ?: ""
            }
            if (hasValue(1)) {
                setPreferenceResId(getResourceId(1, 0))
            }
            recycle()
        }

        fragment = SceneSettingsFragment::class.java.name
        // memberLandingSource is read during construction, so a subclass override runs before that
        // subclass's own fields are initialised.
        extras.putString(
            "tide.preferences.scenes.member_landing_source",
            memberLandingSource
        )
    }

    protected fun setPreferenceResId(@XmlRes resId: Int) {
        extras.putInt("tide.preference.res", resId)
    }

    open val memberLandingSource: String?
        get() = null

    /**
     * Kept in a field so that onDetached unregisters the same instance. A change to any key
     * refreshes this preference.
     */
    private val preferenceListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) =
            notifyChanged()
    }

    class SceneSettingsFragment : BasePreferenceFragment(), ActionItem.ActionListener {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Needs arguments holding the resource id; getInt yields 0 when the key is absent.
            setPreferencesFromResource(
                arguments!!.getInt("tide.preference.res"),
                rootKey
            )

            PreferenceUtils.forEachPreference(preferenceScreen) {
                if (it is ListScenePreference) {
                    it.ignoreSceneEvent(this)
                }
            }

            findPreference<Preference>("tide.sleep.alarm_vibration")?.let { preference ->
                preference.setOnPreferenceClickListener {
                    // The switch has already toggled in onClick before this listener runs, so
                    // isChecked reports the new state. Returning true marks the click as handled.
                    onVibrationToggled(
                        preference as SwitchPreferenceCompat,
                        getString(R.string.tracking_map_value_sleep)
                    )
                    true
                }
            }

            findPreference<Preference>("tide.nap.alarm_vibration")?.let { preference ->
                preference.setOnPreferenceClickListener {
                    onVibrationToggled(
                        preference as SwitchPreferenceCompat,
                        getString(R.string.tracking_map_value_nap)
                    )
                    true
                }
            }
        }

        private fun onVibrationToggled(preference: SwitchPreferenceCompat, moduleType: String) {
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                getString(R.string.tracking_on_ring_toggle_vibration),
                mapOf(
                    getString(R.string.tracking_map_key_module) to moduleType,
                    getString(R.string.tracking_map_key_on) to preference.isChecked.toIntString()
                )
            )
        }

        /**
         * Opens the web page only while the fragment has a context, then dismisses the item and
         * reports the action as intercepted.
         */
        override fun onInterceptNext(item: ActionItem, position: Int): Boolean {
            context?.let { context ->
                with(WebviewActivity) { context.openPage() }
            }
            item.dismiss()
            return true
        }

        override fun onDismissRequest(item: ActionItem) {
        }

    }

    override fun onAttached() {
        super.onAttached()

        // The weak reference keeps the background task from holding the preference. If it has been
        // collected, throwing fails the task and the successUi block is skipped.
        val weakThis by weakReference(this)
        task {
            val preference = weakThis ?: throw InterruptedException()
            preference.loadScene()
        } successUi { scene ->
            weakThis?.summary = (scene ?: Scene.empty(sceneType))?.name?.toString(context)
        }

        sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun onDetached() {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceListener)

        super.onDetached()
    }

    /**
     * An absent default attribute becomes an empty string.
     */
    override fun onGetDefaultValue(typedArray: TypedArray, index: Int): Any? = typedArray.getString(index) ?: ""

    override fun onSetInitialValue(defaultValue: Any?) {
        // A default that is not a String leaves sceneKey null.
        sceneKey = defaultValue as? String
    }

    /**
     * Queries the database, so it must stay off the main thread; onAttached calls it inside task.
     * sceneKey is only the fallback returned when nothing is persisted.
     */
    @WorkerThread
    protected open fun loadScene(): Scene? = getPersistedString(sceneKey)?.run {
        TideDatabase.Companion.instance.sceneDao().findScene(this)
    }
}
