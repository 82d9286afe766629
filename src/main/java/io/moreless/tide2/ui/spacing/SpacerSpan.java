/*
 * Replacement span that takes up horizontal space and paints a filled rectangle there. Factory
 * uses it to build runs of blank text. A relative span is scale times the text size wide.
 * Otherwise draw uses scale times the canvas width left after x, while getSize reports a fixed
 * 100. getSize fills fontMetrics and draw reads its leading, so draw depends on a prior getSize.
 */
package io.moreless.tide2.ui.spacing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import io.moreless.tide2.util.SpannableKt;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SpacerSpan extends ReplacementSpan {
    /**
     * Multiplier applied to the text size when relative, or to the remaining canvas width
     * otherwise.
     */
    private final float scale;
    private final boolean relative;
    private final int color;

    /**
     * Written by getSize and read by draw.
     */
    private final Paint.FontMetrics fontMetrics;

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Example: relative with scale 2 and text size 30 gives 60 px. Non-relative with scale
        // 0.5, canvas width 1000 and x 200 gives 400 px.
        float width = relative ? scale * paint.getTextSize() : (canvas.getWidth() - x) * scale;
        paint.getAlpha();
        // A color of 0 leaves the paint's current color in place.
        if (this.color != 0) {
            paint.setColor(this.color);
        }
        float right = x + width;
        float topEdge = top;
        float leading = fontMetrics.leading;
        // The rectangle is one text size tall and starts at the line top, moved down by leading.
        canvas.drawRect(x, topEdge + leading, right, topEdge + leading + paint.getTextSize(), paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.getFontMetrics(fontMetrics);
        if (fm != null) {
            // Copies the paint's metrics into fm, so the line height matches that of plain text.
            paint.getFontMetricsInt(fm);
        }
        // Example: relative with scale 2 and text size 15 reports 30. Any non-relative span
        // reports 100.
        return relative ? (int) (scale * paint.getTextSize()) : 100;
    }

    public SpacerSpan(float scale, boolean relative, int color) {
        this.scale = scale;
        this.relative = relative;
        this.color = color;
        fontMetrics = new Paint.FontMetrics();
    }

    public /* synthetic */ SpacerSpan(float scale, boolean relative, int color, int i, DefaultConstructorMarker marker) {
        // Default-argument entry point. Mask bit 2 defaults relative to false, mask bit 4 defaults
        // color to 0, and scale is always taken as given.
        this(scale, (i & 2) != 0 ? false : relative, (i & 4) != 0 ? 0 : color);
    }

    public static final class Factory {
        private Factory() {
        }

        public /* synthetic */ Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Adds one relative span over factor spaces, with scale equal to factor. Example: factor 3
         * at text size 20 reports a width of 60.
         */
        public final CharSequence createSizedSpace(int factor, int color) {
            SpannableStringBuilder spansBuilder = new SpannableStringBuilder();
            SpannableKt.appendSpan(spansBuilder, StringsKt.repeat(" ", factor), new SpacerSpan(factor, true, color), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spansBuilder;
        }

        /**
         * Appends one non-relative span of scale 1 for each whole unit, plus one with the
         * fractional remainder as scale. Example: 2.5 gives scales 1, 1 and 0.5. Zero or negative
         * input returns an empty builder.
         */
        public final CharSequence createSpaces(float widthCharacters, int color) {
            SpannableStringBuilder spansBuilder = new SpannableStringBuilder();
            int n = (int) widthCharacters;
            for (int i = 0; i < n; i++) {
                SpannableKt.appendSpan(spansBuilder, " ", new SpacerSpan(1.0f, false, color, 2, null), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (n > 1 && i < n) {
                    StringsKt.getLastIndex(spansBuilder);
                }
            }
            float rest = widthCharacters - n;
            if (rest > 0.0f) {
                SpannableKt.appendSpan(spansBuilder, " ", new SpacerSpan(rest, false, color, 2, null), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spansBuilder;
        }
    }

    public static final Factory Companion = new Factory(null);
}
