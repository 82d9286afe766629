/*
 * Stores a Long under its key and can clamp it to a range on read. Writes store the value as
 * given; only read applies the range, so a stored value or default outside it comes back clamped.
 */
package prefs.delegate;

import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.LongRange;
import kotlin.ranges.RangesKt;

public final class LongPreference extends ObjectCacheKey<Long> {
   private final LongRange converter;

   public LongPreference(String key, long defaultValue, LongRange converter) {
      super(key, defaultValue);
      this.converter = converter;
   }

   @Override
   public boolean write(SharedPreferences.Editor writeTo, Long data) {
      return this.writeLong(writeTo, data);
   }

   @Override
   public Long read(SharedPreferences readFrom) {
      long value = readFrom.getLong(this.getKey(), this.getDefaultValue());
      // coerceIn clamps to the range's ends: with 0..100, a stored 250 reads as 100 and -5 reads
      // as 0. An empty range makes coerceIn throw IllegalArgumentException.
      return this.converter == null ? value : RangesKt.coerceIn(value, this.converter);
   }

   public boolean writeLong(SharedPreferences.Editor editor, long longValue) {
      editor.putLong(this.getKey(), longValue);
      return true;
   }

   // Default-argument overload: bit 4 of mask means no range was given.
   public LongPreference(String key, long defaultValue, LongRange converter, int mask, DefaultConstructorMarker marker) {
      this(key, defaultValue, (mask & 4) != 0 ? null : converter);
   }
}
