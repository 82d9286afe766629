/*
 * Turns a day-progress percentage into a colour. Twenty-five stop positions from 0 to 100 pair by
 * index with four palettes of 25 hex strings. findStopIndices finds the two stops around a
 * percent. pickColor then parses the palette entries at those indices and blends them linearly by
 * how far the percent lies between the stops. The static INTERPOLATOR and Palettes.ACCESSOR are
 * shared instances that hold no mutable state of their own.
 */
package app.share.gradient;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

import org.jetbrains.annotations.NotNull;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class ColorGradientDrawable extends GradientDrawable {
    /**
     * Each palette must keep exactly as many entries as there are stops, because one index pair
     * from findStopIndices is used for both.
     */
    public static final class Palettes {


        /**
         * Instance wrapper that forwards each getter to the matching static getter of Palettes,
         * reached through ACCESSOR.
         */
        public static final class PaletteAccessor {
            @NotNull
            public final String[] getPaletteD() {
                return Palettes.getPaletteD();
            }

            @NotNull
            public final String[] getPaletteC() {
                return Palettes.getPaletteC();
            }

            @NotNull
            public final String[] getPaletteA() {
                return Palettes.getPaletteA();
            }

            @NotNull
            public final Object[] getStops() {
                return Palettes.getStops();
            }

            @NotNull
            public final String[] getPaletteB() {
                return Palettes.getPaletteB();
            }

            private PaletteAccessor() {
            }

            public PaletteAccessor(DefaultConstructorMarker marker) {
                this();
            }
        }

        /**
         * Returns the shared array itself, not a copy. The same holds for every palette getter, so
         * callers must not write to these arrays or every later lookup changes.
         */
        @NotNull
        public static final String[] getPaletteD() {
            return Palettes.paletteD;
        }

        @NotNull
        public static final String[] getPaletteC() {
            return Palettes.paletteC;
        }

        @NotNull
        public static final Object[] getStops() {
            return Palettes.stops;
        }

        @NotNull
        public static final String[] getPaletteA() {
            return Palettes.paletteA;
        }

        @NotNull
        public static final String[] getPaletteB() {
            return Palettes.paletteB;
        }

        public static final PaletteAccessor ACCESSOR = new PaletteAccessor(null);
        /**
         * The array mixes Integer and Double boxes, and stopPosition reads each through toString,
         * so 0 parses as 0.0 and 4.17 as 4.17. Positions must stay ascending for the bracketing
         * walk in findStopIndices to work.
         */
        private static final Object[] stops = {0, 4.17, 8.33, 12.50, 16.66, 20.84,
                25.00, 29.17, 33.33, 37.51, 41.67, 45.84,
                50.01, 54.18, 58.32, 62.50, 66.67, 70.83,
                75, 79.16, 83.33, 87.50, 91.66, 95.84, 100};
        @NotNull
        private static final String[] paletteA = {
                "#382A73",
                "#382A73",
                "#343B77",
                "#334281",
                "#324888",
                "#253D87",
                "#1D7CD3",
                "#3791C9",
                "#298CDA",
                "#2683E3",
                "#5B98DD",
                "#4A85DD",
                "#4A96DD",
                "#4A97DD",
                "#2B8DE7",
                "#2C8DE7",
                "#4096E5",
                "#4292DD",
                "#5673BC",
                "#3A37C0",
                "#2F3EC4",
                "#363CC2",
                "#492AB0",
                "#4028B5",
                "#371FAB"

        };
        @NotNull
        private static final String[] paletteB = {
                "#22555E",
                "#22555E",
                "#305A74",
                "#396785",
                "#3E7090",
                "#41739E",
                "#A581BE",
                "#83A6A7",
                "#5ABDC6",
                "#5AAADF",
                "#80ACDB",
                "#85ADDB",
                "#8EC3ED",
                "#9EC8EA",
                "#96C5EC",
                "#ABDFF1",
                "#CDDBD1",
                "#CDB5AE",
                "#AB7389",
                "#6C4A95",
                "#715EBC",
                "#604EB0",
                "#543EA5",
                "#5F33A2",
                "#592F9B"
        };
        @NotNull
        private static final String[] paletteC = {
                "#191D39",
                "#191D39",
                "#141A28",
                "#0B0A1F",
                "#171734",
                "#091347",
                "#4796D3",
                "#4C9BDF",
                "#529CE0",
                "#679DDE",
                "#6099EE",
                "#4C8DD9",
                "#427ED5",
                "#4175C3",
                "#3D74C5",
                "#4D84D7",
                "#4E84D6",
                "#5588D4",
                "#6972C3",
                "#6967C9",
                "#5B54AD",
                "#4B4496",
                "#2F3C80",
                "#2A327C",
                "#1F2665"
        };
        @NotNull
        private static final String[] paletteD = {
                "#423558",
                "#423558",
                "#3C3657",
                "#353457",
                "#383C5E",
                "#557C88",
                "#CBADD8",
                "#79CEB5",
                "#94D1C7",
                "#9AD4DE",
                "#B0D6DE",
                "#C3D1E2",
                "#C0CDE1",
                "#C0CADC",
                "#AACCE5",
                "#CFD9D8",
                "#CFCDC2",
                "#D1B9A1",
                "#D68FB7",
                "#BE849F",
                "#BC94C1",
                "#B18EC0",
                "#7E5CB1",
                "#714EA4",
                "#6B4E96"
        };


    }

    public static final class ColorInterpolator {
        /**
         * Parses the stop on every call. An index outside 0 to 24 throws
         * ArrayIndexOutOfBoundsException.
         */
        private final float stopPosition(int index) {
            return Float.parseFloat(Palettes.ACCESSOR.getStops()[index].toString());
        }

        // Default-argument bridge: bit 0 of the mask substitutes a ratio of 0.5
        public static int blendColor$default(ColorInterpolator interpolator, float radio, int startColor, int endColor,
                                             int mask, Object marker) {
            return interpolator.blendColor((mask & 1) != 0 ? 0.5F : radio, startColor, endColor);
        }

        /**
         * Starts at the middle stop, index 25 / 2 = 12 at 50.01, and walks down or up one stop at
         * a time. For percent 60 it walks up past 54.18 and 58.32, stops at 62.50 and returns (14,
         * 15). For percent 10 it walks down to 8.33 and returns (2, 3).
         */
        @NotNull
        public final Pair<Integer, Integer> findStopIndices(float percent) {
            int currentIndex = Palettes.ACCESSOR.getStops().length / 2;
            float percentPosition = this.stopPosition(currentIndex);
            int startIndex = currentIndex;
            int endIndex = currentIndex + 1;
            // when no stop brackets the percent, the middle pair is kept
            if (percent < percentPosition) {
                int index = currentIndex;
                while (index > 0) {
                    index--;
                    if (percent >= this.stopPosition(index)) {
                        startIndex = index;
                        endIndex = index + 1;
                        break;
                    }
                }
            } else if (percent > percentPosition) {
                int index = currentIndex;
                while (index < Palettes.ACCESSOR.getStops().length - 1) {
                    index++;
                    if (percent <= this.stopPosition(index)) {
                        startIndex = index - 1;
                        endIndex = index;
                        break;
                    }
                }
            }
            return new Pair<>(startIndex, endIndex);
        }

        /**
         * The pair holds palette indices, and percent is compared with the stop positions at those
         * indices.
         */
        @ColorInt
        public final int pickColor(float percent, @NotNull Pair<Integer, Integer> progressRange, @NotNull String[] palette) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // the palette must have an entry at both indices.
            int startColor = Color.parseColor(palette[progressRange.getFirst().intValue()]);
            int endColor = Color.parseColor(palette[progressRange.getSecond().intValue()]);
            // A percent at or beyond either stop of the pair returns that endpoint colour
            // unblended. With the pair (12, 13), percent -5 yields palette entry 12 and percent
            // 120 yields entry 13.
            if (percent <= this.stopPosition(progressRange.getFirst().intValue())) {
                return startColor;
            }
            if (percent >= this.stopPosition(progressRange.getSecond().intValue())) {
                return endColor;
            }
            // Stop position of the start index.
            float range = this.stopPosition(progressRange.getFirst().intValue());
            // For percent 60 and the pair (14, 15), this gives (60 - 58.32) / (62.50 - 58.32).
            float progress = (percent - range) / (this.stopPosition(progressRange.getSecond().intValue()) - range);
            // After the two early returns the ratio lies strictly between 0 and 1. For the example
            // above it is 1.68 / 4.18, about 0.40.
            return this.blendColor(progress, startColor, endColor);
        }

        /**
         * Interpolates each RGB channel separately and rounds half up by adding 0.5 before
         * truncating. For example, red 100 to 201 at ratio 0.5 gives 100 + 50.5 + 0.5 = 151. The
         * alpha of both inputs is ignored, and the result is always fully opaque.
         */
        @ColorInt
        public final int blendColor(float radio, @ColorInt int startColor, @ColorInt int endColor) {
            int startRed = Color.red(startColor);
            int startBlue = Color.blue(startColor);
            int startGreen = Color.green(startColor);
            int endRed = Color.red(endColor);
            int endBlue = Color.blue(endColor);
            int endGreen = Color.green(endColor);

            int red = (int) ((double) startRed + (double) ((float) (endRed - startRed) * radio) + 0.5D);
            int green = (int) ((double) startGreen + (double) ((float) (endGreen - startGreen) * radio) + 0.5D);
            int blue = (int) ((double) startBlue + (double) ((float) (endBlue - startBlue) * radio) + 0.5D);
            return Color.argb(255, red, green, blue);
        }

        private ColorInterpolator() {
        }

        public ColorInterpolator(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Shared instance with no fields. SpectrumDrawable's companion calls through it.
     */
    public static final ColorGradientDrawable.ColorInterpolator INTERPOLATOR = new ColorInterpolator((DefaultConstructorMarker) null);

    /**
     * @param orientation one of the {@link Orientation} enum values.
     */
    public ColorGradientDrawable(Orientation orientation) {
        // A null colour array creates the gradient with no colours set.
        super(orientation, (int[]) null);
    }

}
