/*
 * Stores a set of strings under its key. A read returns the stored set, or the default when the
 * key is absent or getStringSet yields null.
 */
package prefs.delegate;

import android.content.SharedPreferences;

import java.util.Set;

public final class StringSetPreference extends ObjectCacheKey<Set<String>> {
   public StringSetPreference(String key, Set<String> defaultValue) {
      super(key, defaultValue);
   }

   @Override
   public boolean write(SharedPreferences.Editor writeTo, Set<String> data) {
      writeTo.putStringSet(this.getKey(), data);
      return true;
   }

   @Override
   public Set<String> read(SharedPreferences readFrom) {
      // The set from SharedPreferences is handed back as it is, without a copy.
      Set data = readFrom.getStringSet(this.getKey(), this.getDefaultValue());
      return (Set<String>) (data == null ? this.getDefaultValue() : data);
   }
}
