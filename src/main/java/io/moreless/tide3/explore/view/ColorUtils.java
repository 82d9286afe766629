/*
 * Sets a color's alpha byte from a fraction of 255, clamped.
 */
package io.moreless.tide3.explore.view;

public final class ColorUtils {
    public static final int withAlpha(int color, float alpha) {
       int alpha2 = kotlin.ranges.RangesKt.coerceIn((int) (255 * alpha), 0, 255); // clamp value
       // For example, 0.5 gives 127 in the top byte.
       return (alpha2 << 24) + (color & 0xffffff);
    }
}
