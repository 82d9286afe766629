/*
 * Draws a filled rounded bar in place of one space, reserving text-sized room before the real text
 * arrives. create builds the spanned text. The layout then calls getSize to measure the bar and
 * draw to paint it with the line's own paint.
 */
package io.moreless.tide2.ui.widget.text.placeholder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

/**
 * Stand-in text shown while the real text is loading: a rounded bar in one colour, [size] ems wide
 * and as tall as the text.
 */
public final class TextPlaceholder extends ReplacementSpan {

    private final float size;
    private final int color;
    private final RectF bar = new RectF();

    private TextPlaceholder(float size, int color) {
        this.size = size;
        this.color = color;
    }

    /** A one-character text carrying the placeholder bar. */
    public static CharSequence create(float size, int color) {
        SpannableString text = new SpannableString(" ");
        text.setSpan(new TextPlaceholder(size, color), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Fills fm with the paint's metrics so the line keeps its normal text height.
            paint.getFontMetricsInt(fm);
        }
        // Width scales with text size: size 3 at 14 px text gives 42 px.
        return Math.round(size * paint.getTextSize());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Ascent is negative, so the bar spans from above the baseline down to the descent line.
        bar.set(x, y + paint.ascent(), x + size * paint.getTextSize(), y + paint.descent());
        float radius = bar.height() / 2;
        canvas.drawRoundRect(bar, radius, radius, paint);
        // Restores the shared paint so text drawn after the span keeps its colour and style.
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
