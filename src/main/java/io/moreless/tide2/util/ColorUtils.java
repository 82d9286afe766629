/*
 * Static color helpers: resolve a resource color against the application context, pick a state
 * list's color, or parse a color string.
 */
package io.moreless.tide2.util;

import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.TideApplication;

public final class ColorUtils {
    public static final int getAppColor(int colorRes) {
        return ContextCompat.getColor(TideApplication.Companion.getAppContext(), colorRes);
    }

    public static final int getColorForStates(ColorStateList list, int[] stateSet) {
        // Falls back to the list's default color when no entry matches stateSet.
        return list.getColorForState(stateSet, list.getDefaultColor());
    }

    public static final int parseColorString(String s) {
        return Color.parseColor(s);
    }
}
