/*
 * Shares one SharedPreferences registration among any number of listeners, so callers register
 * their listeners on the hub instead of on the preferences.
 */
package app.util

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import io.moreless.tide2.app.Lazy

// Forwards every preference change to all registered listeners
class PreferenceListenerHub private constructor() : SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Because this is a set, adding the same listener twice still gives it each change only once.
     */
    private val listeners = mutableSetOf<OnSharedPreferenceChangeListener>()

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        // The loop iterates over a copy, so a listener may add or remove listeners during dispatch
        // without disturbing it.
        for (l in listeners.toTypedArray()) {
            l.onSharedPreferenceChanged(prefs, key)
        }
    }

    fun addListener(l: OnSharedPreferenceChangeListener) {
        listeners.add(l)
    }

    fun removeListener(l: OnSharedPreferenceChangeListener) {
        listeners.remove(l)
    }

    companion object : Lazy<PreferenceListenerHub, SharedPreferences>({ sharedPrefs ->
        val hub = PreferenceListenerHub()
        sharedPrefs.registerOnSharedPreferenceChangeListener(hub)
        hub
    })
}
