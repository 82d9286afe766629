/*
 * Base for the typed preferences: it holds the key and the default that subclasses fall back to on
 * read. contains reports only whether the key is stored, whatever the value's type and whatever
 * the default.
 */
package prefs.delegate;

import android.content.SharedPreferences;

public abstract class ObjectCacheKey<T> implements Preference2<T> {
   private final String key;
   private final T defaultValue;

   public ObjectCacheKey(String key, T defaultValue) {
      this.key = key;
      this.defaultValue = defaultValue;
   }

   @Override
   public boolean contains(SharedPreferences preferences) {
      return preferences.contains(this.key);
   }

   public final String getKey() {
      return this.key;
   }

   /** The key's name, read by the modules as their tracking scene name. */
   public final String getName() {
      return this.key;
   }

   public final T getDefaultValue() {
      return this.defaultValue;
   }
}
