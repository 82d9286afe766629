/*
 * Custom view that animates a column of horizontal bars whose lengths follow a travelling sine
 * wave. The constructor reads colour, bar count and cap style from styleable attributes. onLayout
 * sizes the stroke so the bars and their gaps fill the height. onDraw derives each bar's length
 * from the current time and calls invalidate, so the view keeps redrawing while enabled.
 */
package io.moreless.tide2.common.view.media;

import android.animation.FloatEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import io.moreless.tide2.R;
/**
 * Draws horizontal bars whose lengths follow a moving sine wave. <br>
 * While {@link #setEnabled(boolean)} is set to {@code false}, nothing is drawn.
 */
public final class HorizontalSpectrumView extends View {

    /**
     * The gap between bars, as a fraction of bar thickness.
     */
    private final static float spacingRatio = .5f;

    private final float[] amplitudes;
    private final Paint paint;

    public HorizontalSpectrumView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        new FloatEvaluator();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalSpectrumView);
        // Index 1 gives the bar count, default 8; it fixes the array length for the view's
        // lifetime.
        int bars = ta.getInt(1, 8);
        amplitudes = new float[bars];
        float[] posData = new float[bars];
        setColor(ta.getColor(0, Color.WHITE));
        // Style 1 selects round caps; 0 and any other value select square caps.
        setStyle(ta.getInt(2, 0));
        ta.recycle();
    }

    private int getColor() {
        return paint.getColor();
    }

    private int getStyle() {
        Paint.Cap strokeCap = paint.getStrokeCap();
        if (strokeCap == null) return 0;
        switch (strokeCap) {
            case ROUND: return 1;
            case SQUARE:
            case BUTT:
            default: return 0;
        }
    }

    private void setColor(@ColorInt int color) {
        paint.setColor(color);
    }

    private void setStyle(int style) {
        paint.setStrokeCap(style == 0 ? Paint.Cap.SQUARE : style == 1 ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning before invalidate means a disabled view also stops scheduling frames;
        // setEnabled(true) invalidates again and restarts the loop.
        if (!isEnabled()) return;
        // Normalized progress of the 733 ms animation cycle
        double fraction = (System.currentTimeMillis() % 733) / 733D;
        // Phase of the wave in radians
        double progress = 2 * Math.PI * fraction;

        int index = 0;
        for (float amplitude : amplitudes) {

            // Phases are spread over one full period. With 8 bars, bar 0 starts at 0 and bar 7 at
            // 2π, so the first and last bars always have the same length.
            float sine = (float) Math.sin(index / (amplitudes.length - 1D) * 2 * Math.PI + progress);
            // Maps a sine of −1..1 onto 0..width, minus half the stroke, so the cap that extends
            // past the end point stays inside the view.
            float endX = getWidth() * ((sine + 1f) / 2f) - paint.getStrokeWidth() / 2f;

            // Each bar's centre is one thickness plus a half-thickness gap below the previous one;
            // a stroke of 10 gives centres 5, 20 and 35.
            float startY = paint.getStrokeWidth() * (1f + spacingRatio) * index + paint.getStrokeWidth() / 2f;
            canvas.drawLine(0f, startY, endX, startY, paint);

            index++;

        }


        // Asks for the next frame straight away, which drives the animation without a timer.
        invalidate();


    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With 8 bars the height holds 8 thicknesses and 7 half-thickness gaps, 11.5 units in all,
        // so a 115 px view gets 10 px bars.
        paint.setStrokeWidth(
                getHeight() / (amplitudes.length + (amplitudes.length - 1) * spacingRatio)
        );
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }
}
