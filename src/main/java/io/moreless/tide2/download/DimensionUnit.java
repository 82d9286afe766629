/*
 * Parses dimension strings such as "16dp" into pixel counts. Each constant pairs its accepted
 * suffixes with an Android TypedValue unit. parseDimension finds the number and the suffix with a
 * shared regex, and fromSuffix picks the constant whose suffix list contains that suffix. toPixels
 * then converts the number through TypedValue.applyDimension using the given DisplayMetrics.
 */
package io.moreless.tide2.download;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.List;
import java.util.NoSuchElementException;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

public enum DimensionUnit {
    DIP(new String[]{"dp", "dip"}, TypedValue.COMPLEX_UNIT_DIP),
    SP(new String[]{"sp"}, TypedValue.COMPLEX_UNIT_SP),
    PX(new String[]{"px"}, TypedValue.COMPLEX_UNIT_PX),
    IN(new String[]{"in"}, TypedValue.COMPLEX_UNIT_IN),
    MM(new String[]{"mm"}, TypedValue.COMPLEX_UNIT_MM);

    public static final Companion Companion = new Companion(null);

    public static final Regex getDimensionRegex() {
        return dimensionRegex;
    }

    public final float toPixels(float value, DisplayMetrics displayMetrics) {
        return TypedValue.applyDimension(unit, value, displayMetrics);
    }

    static {
        // Group 1 takes digits and dots and group 2 takes two or three lowercase letters, so
        // "10dip" yields "10" and "dip".
        dimensionRegex = new Regex("([\\d.]+)([a-z]{2,3})");
    }

    private DimensionUnit(String[] suffixes, int unit) {
        this.suffixes = suffixes;
        this.unit = unit;
    }

    private final String[] suffixes;
    private final int unit;

    public final String[] getSuffixes() {
        return this.suffixes;
    }

    public static final class Companion {
        private Companion() {
        }

        public final float parseDimension(String it, DisplayMetrics displayMetrics) {
            // find searches from index 0 and takes the first match anywhere in the string; a
            // string with no match fails the null check below with an exception.
            MatchResult match = DimensionUnit.getDimensionRegex().find(it, 0);
            Intrinsics.checkNotNull(match);
            List<String> groupValues = match.getGroupValues();
            float parseFloat = Float.parseFloat(groupValues.get(1));
            return Companion.fromSuffix(groupValues.get(2)).toPixels(parseFloat, displayMetrics);
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final DimensionUnit fromSuffix(String suffix) {
            // Constants are tried in declaration order; a suffix that no constant lists, such as
            // "pt", reaches the throw.
            for (DimensionUnit it : DimensionUnit.values()) {
                if (ArraysKt.contains(it.getSuffixes(), suffix)) {
                    return it;
                }
            }
            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }
    }

    private static Regex dimensionRegex;
}
