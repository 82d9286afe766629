/*
 * Wraps a preference cache key in a PreferenceLiveData; the mask marks the preferences argument as
 * omitted, so the app's default preferences are used.
 */
package app.util;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

import kotlin.jvm.internal.DefaultConstructorMarker;

import prefs.delegate.ObjectCacheKey;

public final class LiveDataFactory {
  public static final <T> LiveData<T> toLiveData(ObjectCacheKey<T> k) {
    return new PreferenceLiveData<>(k, (SharedPreferences)null, 2, (DefaultConstructorMarker)null);
  }
}
