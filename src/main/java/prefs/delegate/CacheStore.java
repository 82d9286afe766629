/*
 * Runs a Preference2 against SharedPreferences through static calls, with get and put as aliases
 * of read and write.
 */
package prefs.delegate;

import android.content.SharedPreferences;

public final class CacheStore {
   public static final <T> boolean contains(SharedPreferences preferences, Preference2<T> prop) {
      return prop.contains(preferences);
   }

   public static final <T> T read(SharedPreferences preferences, Preference2<T> prop) {
      return prop.read(preferences);
   }

   public static final <T> void write(SharedPreferences preferences, Preference2<T> prop, T data) {
      SharedPreferences.Editor edit = preferences.edit();
      // Each write opens its own editor and applies it only when the preference reports that it
      // staged a change; apply saves asynchronously.
      if (prop.write(edit, data)) {
         edit.apply();
      }
   }

   public static final <T> T get(SharedPreferences preferences, Preference2<T> prop) {
      return read(preferences, prop);
   }

   public static final <T> void put(SharedPreferences preferences, Preference2<T> prop, T data) {
      write(preferences, prop, data);
   }
}
