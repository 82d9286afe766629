/*
 * Custom View that paints two TrackBubble instances as filled circles, following dataset points
 * from BubblePoints. Each bubble's block invalidates the view. draw keeps invalidating while any
 * bubble is mid-leg and calls startGenerate for each idle one, so the drawing loop and the
 * bubbles' generation loop drive each other.
 */
package io.moreless.tide3.snap.common.widget.alarmbubble;

import io.moreless.tide3.snap.common.widget.alarmbubble.points.BubblePoints;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.download.DimenUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TrackBubbleView extends View {

    private float radius;

    private int color;

    private final Paint paint;

    private final TrackBubble leftBubble;
    private final TrackBubble rightBubble;

    private final TrackBubble[] bubbles;

    public TrackBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Placeholder defaults, replaced later in the constructor by the styled attributes.
        radius = DimenUtil.DensityUtils.dpToPx(224f);
        color = ContextCompat.getColor(getContext(), io.moreless.tide2.R.color.fix_light_W6);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Log.d("TrackBubbleView", "init");
        paint.setColor(color);
        // Coordinates are in dp; mask 896 forces DATASET mode, DEFALUT timing and zero delay, so
        // the passed nulls and 0L are ignored.
        leftBubble = new TrackBubble(120f, -151f, 0,
                24f, 48, 12f,
                BubblePoints.getAnchorPoints(), null,
                null, 0L,
                896, null);
        rightBubble = new TrackBubble(353f, -64f, 1,
                24f, 48, 12f,
                BubblePoints.getEdgePoints(), null,
                null, 0L,
                896, null);
        bubbles = new TrackBubble[]{
                leftBubble, rightBubble
        };

        // Setting the block first is required, since startGenerate returns at once while the
        // bubble is uninitialized.
        for (TrackBubble bubble : bubbles) {
            bubble.setBlock(new RedrawCallback());
            bubble.startGenerate();
        }
        // Index 0 holds the fill colour and index 1 the radius; missing attributes fall back to
        // the same defaults as above.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TrackBubbleView);
        color = typedArray.getColor(
                0,
                ContextCompat.getColor(context, io.moreless.tide2.R.color.fix_light_W6)
        );
        radius = typedArray.getDimension(1,
                DimenUtil.DensityUtils.dpToPx(224f));
        typedArray.recycle();
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        boolean hasAnimation = false;
        for (TrackBubble bubble : bubbles) {
            // Bubble coordinates are in dp and converted here, while radius is already in pixels.
            canvas.drawCircle(
                    DimenUtil.DensityUtils.dpToPx(bubble.getPosition().x + (bubble.getLastX() * bubble.getInterpolatedProgress())),
                    DimenUtil.DensityUtils.dpToPx(bubble.getPosition().y + (bubble.getLastY() * bubble.getInterpolatedProgress())),
                    radius, paint);
            if (bubble.isAnimating()) {
                hasAnimation = true;
            } else {
                Log.d("TrackBubbleView" + bubble.getTrackId(), "updateFinalStatus");
                // Starts the next leg; startGenerate returns early if one is already being
                // generated.
                bubble.startGenerate();
            }
        }
        if (hasAnimation) {
            // Repainting continues only while a bubble is mid-leg; idle bubbles trigger a repaint
            // later through their block.
            this.invalidate();
        }
    }

    final class RedrawCallback extends Lambda implements Function0 {

        RedrawCallback() {
            super(0);
        }

        @Override
        public Object invoke() {
            invalidateView();
            return Unit.INSTANCE;
        }

        private void invalidateView() {
            TrackBubbleView.this.invalidate();
        }
    }
}
