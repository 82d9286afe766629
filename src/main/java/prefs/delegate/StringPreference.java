/*
 * Stores a String under its key and falls back to the default on read when an optional validator
 * rejects the stored value.
 */
package prefs.delegate;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StringPreference extends ObjectCacheKey<String> {
   private final Function1<String, Boolean> validator;

   public StringPreference(String key, String defaultValue, Function1<? super String, Boolean> validator) {
      super(key, defaultValue);
      this.validator = (Function1)validator;
   }

   @Override
   public String read(SharedPreferences readFrom) {
      String data = readFrom.getString(this.getKey(), this.getDefaultValue());
      // With default "en" and a validator accepting two-letter strings, a stored "fra" reads as
      // "en" and "de" reads as "de". Here a null from getString, which arises when the default is
      // null and the key is absent, goes straight to the validator.
      return this.validator == null ? data : (!(Boolean) this.validator.invoke(data) ? this.getDefaultValue() : data);
   }

   @Override
   public boolean write(SharedPreferences.Editor writeTo, String data) {
      writeTo.putString(this.getKey(), data);
      // Writes store data without validating it.
      return true;
   }

   // Default-argument overload: bit 4 of mask means no validator was given.
   public StringPreference(String key, String defaultValue, Function1 validator, int mask, DefaultConstructorMarker marker) {
      this(key, defaultValue, (mask & 4) != 0 ? null : validator);
   }
}
