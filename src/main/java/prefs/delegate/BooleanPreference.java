/*
 * Stores a Boolean under its key; a read falls back to the default when the key is absent. A write
 * only stages putBoolean and returns true, so the caller applies it; a null value throws
 * NullPointerException when it is unboxed.
 */
package prefs.delegate;

import android.content.SharedPreferences;

public final class BooleanPreference extends ObjectCacheKey<Boolean> {
   public BooleanPreference(String key, boolean defaultValue) {
      super(key, defaultValue);
   }

   @Override
   public boolean write(SharedPreferences.Editor writeTo, Boolean data) {
      return this.writeBoolean(writeTo, data);
   }

   @Override
   public Boolean read(SharedPreferences readFrom) {
      return readFrom.getBoolean(this.getKey(), this.getDefaultValue());
   }

   public boolean writeBoolean(SharedPreferences.Editor editor, boolean value) {
      editor.putBoolean(this.getKey(), value);
      return true;
   }
}
