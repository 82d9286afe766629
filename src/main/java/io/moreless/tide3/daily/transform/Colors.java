/*
 * Supplies CircleBorderTransform's default border colour, parsed from a hex string.
 */
package io.moreless.tide3.daily.transform;

import android.graphics.Color;

public final class Colors {
    public static final int getDefaultColor() {
        return Color.parseColor("#14000000");
    }
}
