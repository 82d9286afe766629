/*
 * Turns one percent into a two-colour pair. colorsFor finds the stop pair once, then picks from
 * palette A and palette B at that pair and returns {A, B}. For percent 60, both colours blend
 * between entries 14 and 15 of their own palette by the same ratio of about 0.40.
 */
package app.share.gradient;

import android.graphics.drawable.GradientDrawable;

import org.jetbrains.annotations.NotNull;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SpectrumDrawable extends ColorGradientDrawable {
    public static final class SpectrumCompanion {
        @NotNull
        public final int[] colorsFor(float percent) {
            Pair<Integer, Integer> progressIndices = ColorGradientDrawable.INTERPOLATOR.findStopIndices(percent);
            int colorA = ColorGradientDrawable.INTERPOLATOR.pickColor(percent, progressIndices, ColorGradientDrawable.Palettes.ACCESSOR.getPaletteA());
            int colorB = ColorGradientDrawable.INTERPOLATOR.pickColor(percent, progressIndices, ColorGradientDrawable.Palettes.ACCESSOR.getPaletteB());
            return new int[]{colorA, colorB};
        }

        private SpectrumCompanion() {
        }

        public SpectrumCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
    public static final SpectrumCompanion companion = new SpectrumCompanion((DefaultConstructorMarker) null);


    protected SpectrumDrawable() {
        super((GradientDrawable.Orientation) null);
    }

}
