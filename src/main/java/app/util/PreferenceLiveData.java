/*
 * LiveData that mirrors one preference value, read through an ObjectCacheKey. When the first
 * observer becomes active, it reads the current value and registers a change listener with the
 * PreferenceListenerHub for those preferences. Changes to the key re-read the value and set it.
 * When inactive, the listener is removed, so no updates arrive while nothing observes.
 */
package app.util;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

import io.moreless.tide2.TideApplication;
import io.moreless.tide2.download.SharedPreferencesHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import prefs.delegate.ObjectCacheKey;

public final class PreferenceLiveData<T> extends LiveData<T> {
    private final ObjectCacheKey<T> source;

    private final SharedPreferences preferences;

    private final SharedPreferences.OnSharedPreferenceChangeListener listener;

    public PreferenceLiveData(ObjectCacheKey<T> source, SharedPreferences preferences) {
        this.source = source;
        this.preferences = preferences;
        this.listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Changes to other keys are ignored.
                if (Intrinsics.areEqual(key, PreferenceLiveData.this.getSource().getKey())) {
                    PreferenceLiveData<T> liveData = PreferenceLiveData.this;
                    dispatchValue(liveData, liveData.getSource().read(sharedPreferences));
                }
            }
        };
    }

    // Falls back to the app's default preferences when they are not given.
    public PreferenceLiveData(ObjectCacheKey source, SharedPreferences preferences, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of the mask means no preferences were passed, so the app's default preferences are
        // used.
        this(source, (mask & 2) != 0 ? SharedPreferencesHolder.INSTANCE.get(TideApplication.Companion.getAppContext()) : preferences);
    }

    /**
     * Static helper that lets the anonymous listener call the protected setValue.
     */
    public static final void dispatchValue(PreferenceLiveData liveData, Object value) {
        liveData.setValue(value);
    }

    @Override
    protected void onActive() {
        super.onActive();
        // Reading here gives new observers the current value, including changes made while
        // inactive.
        setValue(this.source.read(this.preferences));
        PreferenceListenerHub.Companion.get(this.preferences).addListener(this.listener);
    }

    @Override
    protected void onInactive() {
        // Unregistered before super, mirroring the registration order in onActive.
        PreferenceListenerHub.Companion.get(this.preferences).removeListener(this.listener);
        super.onInactive();
    }

    @NotNull
    public final ObjectCacheKey<T> getSource() {
        return source;
    }
}
