/*
 * Resolves a color attribute from the context's theme and returns the given default when the
 * attribute has no color. The TypedArray is recycled in finally even if getColor throws.
 */
package io.moreless.tide2.util2;

import android.content.Context;
import android.content.res.TypedArray;

public final class ThemeColorUtils {
   public static final int resolveColorAttr(Context context, int attr, int defaultColor) {
      TypedArray array = context.obtainStyledAttributes(new int[]{attr});

      try {
         defaultColor = array.getColor(0, defaultColor);
      } finally {
         array.recycle();
      }

      return defaultColor;
   }

   public static int resolveColorAttr$default(Context context, int attr, int defaultColor, int mask, Object unused) {
      // Bit 2 marks the default as omitted, so the default becomes 0.
      if((mask & 2) != 0) {
         defaultColor = 0;
      }

      return resolveColorAttr(context, attr, defaultColor);
   }
}
