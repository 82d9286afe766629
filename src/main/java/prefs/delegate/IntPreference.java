/*
 * Stores an Int under its key and can clamp it to a range on read. Writes store the value as
 * given; only read applies the range, so a stored value or default outside it comes back clamped.
 */
package prefs.delegate;

import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class IntPreference extends ObjectCacheKey<Integer> {
   private final IntRange converter;

   public IntPreference(String key, int defaultValue, IntRange converter) {
      super(key, defaultValue);
      this.converter = converter;
   }

   @Override
   public boolean write(SharedPreferences.Editor writeTo, Integer data) {
      return this.writeInt(writeTo, data);
   }

   @Override
   public Integer read(SharedPreferences readFrom) {
      int value = readFrom.getInt(this.getKey(), this.getDefaultValue());
      // coerceIn clamps to the range's ends: with 1..10, a stored 15 reads as 10 and -3 reads as
      // 1. An empty range makes coerceIn throw IllegalArgumentException.
      return this.converter == null ? value : RangesKt.coerceIn(value, this.converter);
   }

   public boolean writeInt(SharedPreferences.Editor editor, int intValue) {
      editor.putInt(this.getKey(), intValue);
      return true;
   }

   // Default-argument overload: bit 4 of mask means no range was given.
   public IntPreference(String key, int defaultValue, IntRange converter, int mask, DefaultConstructorMarker marker) {
      this(key, defaultValue, (mask & 4) != 0 ? null : converter);
   }
}
