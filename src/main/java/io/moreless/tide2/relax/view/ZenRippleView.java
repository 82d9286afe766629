/*
 * Draws a vertical progress view in two modes: while seeking, a two-tone fill split at the
 * progress line; otherwise, expanding and fading ripple shapes anchored at that line. Progress is
 * stored as progressOffset, in pixels above the bottom edge, and converted to and from a fraction
 * of the padded area. A nested RippleEmitter turns the time since the ripple start into a reused
 * list of paths with spawn times, and onDraw maps each path's age to a size and alpha. The
 * emitter's start and stop times are the state that startRipple, updateRipple, setRippleShown and
 * onDraw coordinate through.
 */
package io.moreless.tide2.relax.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import io.moreless.tide2.R;
import io.moreless.tide2.R;
import io.moreless.tide2.common.view.BezierCircleView;
import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide2.util2.ThemeColorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * A view that draws expanding ripple shapes and, while seeking, a filled
 * progress area with a separator line.
 */
public final class ZenRippleView extends View {
    /**
     * Shared by all view instances; each emitter draws its seed values from it once.
     */
    private static final Random random = new Random();

    static {
        new Property<ZenRippleView, Float>(float.class, "progressOffset") {
            @Override
            public Float get(ZenRippleView view) {
                return view.getProgressOffset();
            }

            @Override
            public void set(ZenRippleView view, Float value) {
                view.setProgressOffset(value);
            }
        };
    }

    /**
     * Tracks one ripple sequence and a pool of Ripple objects that grows up to a cap and never
     * shrinks. Start and stop are elapsed-realtime milliseconds. -1 marks either one as unset, and
     * most checks treat any value of 0 or less as unset.
     */
    private static final class RippleEmitter {
        private final long[] seeds;
        private final RectF bounds;
        private final PointF[] controlPoints;
        private final ArrayList<Ripple> ripples;
        private long duration;
        private long spawnInterval;
        private long startTime;
        private long stopTime;
        public RippleEmitter(long spawnInterval, long duration) {
            this.spawnInterval = spawnInterval;
            this.duration = duration;
            this.startTime = -1L;
            this.stopTime = -1L;
            this.ripples = new ArrayList<>();
            this.bounds = new RectF(-5.0f, -5.0f, 5.0f, 5.0f);
            PointF[] controlPoints = new PointF[12];
            for (int i = 0; i < 12; i++) {
                controlPoints[i] = new PointF();
            }
            this.controlPoints = controlPoints;
            this.seeds = new long[12];
            // Seeds are set once, so every ripple this emitter builds uses the same seeds.
            BezierCircleView.pathHelper.randomizeDurations(getRandom(), this.seeds, 2.0f);
        }
        public final long getDuration() {
            return this.duration;
        }
        public final long getStartTime() {
            return this.startTime;
        }
        public final long getStopTime() {
            return this.stopTime;
        }
        public final long getSpawnInterval() {
            return this.spawnInterval;
        }
        public final void setDuration(long value) {
            this.duration = value;
        }
        public final void setStartTime(long value) {
            this.startTime = value;
        }
        public final void setStopTime(long value) {
            this.stopTime = value;
        }
        public final void setSpawnInterval(long value) {
            this.spawnInterval = value;
        }
        /**
         * Returns the ripples to draw, rebuilding the shape of each one spawned
         * before the stop time, or null when not started.
         */
        public final List<Ripple> getActiveRipples(long time) {
            long localTime;
            int activeRipples;
            if (this.startTime <= 0) {
                return null;
            }
            // Both offsets count from the start: for example, starting at 100000 and stopping at
            // 112000 gives a stopOffset of 12000. An unset stop is ignored by the loop below.
            localTime = time - this.startTime;
            long stopOffset = this.stopTime - this.startTime;
            // Counts the ripples reached so far, capped by how many fit in one lifetime: with
            // interval 5000 and duration 32000, localTime 12000 gives ceil(2.4) = 3, and the cap
            // is ceil(6.4) = 7.
            activeRipples = RangesKt.coerceAtMost(
                    (int) Math.ceil(((double) localTime) / ((double) this.spawnInterval)),
                    (int) Math.ceil(((double) this.duration) / ((double) this.spawnInterval)));
            // New ripples start with creationTime -1. Existing ones are reused, so allocation
            // happens only while the pool grows.
            if (this.ripples.size() < activeRipples) {
                int missing = activeRipples - this.ripples.size();
                for (int i = 0; i < missing; i++) {
                    this.ripples.add(new Ripple());
                }
            }
            // Rounds down to the latest spawn slot. Walking from the last index down assigns slots
            // newest first, so at localTime 12000 indices 2, 1 and 0 get 10000, 5000 and 0.
            long spawnTime = localTime - localTime % this.spawnInterval;
            for (int i = CollectionsKt.getLastIndex(this.ripples); i >= 0; i--) {
                // After a stop, slots at or past the stop offset are not rebuilt, so ripples added
                // after stopping keep creationTime -1 and are not drawn.
                if (this.stopTime <= 0 || spawnTime < stopOffset) {
                    Ripple ripple = this.ripples.get(i);
                    BezierCircleView.PathHelper.buildPath$default(BezierCircleView.pathHelper, ripple.getPath(), this.bounds,
                            this.controlPoints, this.seeds, System.currentTimeMillis() - spawnTime, 0L, 0.5f, 0.0f, 128, null);
                    ripple.setCreationTime(spawnTime);
                }
                spawnTime -= this.spawnInterval;
            }
            return this.ripples;
        }
    }
    /**
     * A path with its spawn time in milliseconds after the emitter start; -1 means no slot has
     * been assigned yet.
     */
    private static final class Ripple {
        private long creationTime;
        private Path path;
        public Ripple(long creationTime, Path path) {
            super();
            this.creationTime = creationTime;
            this.path = path;
        }
        public Ripple(long creationTime, Path path, int mask, DefaultConstructorMarker markerObject) {
            this((mask & 0x1) != 0 ? -1L : creationTime, (mask & 0x2) != 0 ? new Path() : path);
        }
        /**
         * Mask 3 selects both defaults, creationTime -1 and a new Path, so each pooled ripple owns
         * a separate Path.
         */
        public Ripple() {
            this(0L, null, 3, null);
        }
        public final long getCreationTime() {
            return this.creationTime;
        }
        public final Path getPath() {
            return this.path;
        }
        public final void setCreationTime(long value) {
            this.creationTime = value;
        }
        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Ripple) {
                Ripple ripple = (Ripple)other;
                    if (this.creationTime == ripple.creationTime && Intrinsics.areEqual(this.path, ripple.path)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        @Override
        public int hashCode() {
            return ((Long.hashCode(this.creationTime) * 31) + ((int)(this.path != null ? this.path.hashCode() : 0)));
        }
        @Override
        public String toString() {
            return "Ripple(creationTime=" + this.creationTime + ", path=" + this.path + ")";
        }
    }
    private final Paint fillPaint;
    private final LinearInterpolator interpolator = new LinearInterpolator();
    /**
     * Fixed perspective mapping applied first to every ripple path.
     */
    private final Matrix shapeMatrix;
    private final Matrix transformMatrix = new Matrix();
    private boolean animationEnabled;
    private float aspectRatio;
    /**
     * When true, setAlpha always applies 1.0. The first positive setRippleAlpha turns it on, and
     * nothing turns it off.
     */
    private boolean forceFullAlpha;
    private int paddingBottom;
    private int paddingTop;
    /**
     * Pixels from the bottom edge up to the progress line; onDraw uses height minus this value as
     * the line's y.
     */
    private float progressOffset;
    private float rippleAlpha = 1.0f;
    private int rippleColor;
    private final RippleEmitter rippleEmitter;
    private float rippleStrokeSize;
    private final Path scratchPath;
    private boolean seeking;
    private final Paint seekingPaint;
    private Function1<? super Boolean, Unit> seekingListener;
    private final int seekingBgColor;
    private final int seekingColor;
    private final Paint strokePaint;
    /**
     * A positive ratio of the width takes precedence over the pixel size; both start at -1.
     */
    private float zenRippleInnerRatio = -1.0f;
    private int zenRippleInnerSize = -1;
    public ZenRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Matrix matrix;
        this.seekingBgColor = ContextCompat.getColor(context, R.color.fix_dark_G2);
        this.seekingColor = ContextCompat.getColor(context, R.color.fix_dark_G5);
        // A 5000 ms interval and a 32000 ms lifetime allow at most ceil(6.4) = 7 ripples at once.
        this.rippleEmitter = new RippleEmitter(5000L, 32000L);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL);
        Unit unit = Unit.INSTANCE;
        this.seekingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.seekingPaint.setStyle(Paint.Style.FILL);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(DimensionKt.dpToPx(context, 1.0f));
        this.strokePaint.setColor(ContextCompat.getColor(context, R.color.separator_dark_Non_opaque));
        this.shapeMatrix = new Matrix();
        matrix = this.shapeMatrix;
        float[] fArr = new float[8];
        fArr[0] = -1.0f;
        fArr[1] = -1.0f;
        fArr[2] = 1.0f;
        fArr[3] = -1.0f;
        fArr[4] = 1.0f;
        fArr[5] = 1.0f;
        fArr[6] = -1.0f;
        fArr[7] = 1.0f;
        float[] from = fArr;
        fArr = new float[8];
        fArr[0] = -0.9f;
        fArr[1] = -0.05f;
        fArr[2] = 0.9f;
        fArr[3] = -0.05f;
        fArr[4] = 1.2f;
        fArr[5] = 0.4f;
        fArr[6] = -1.2f;
        fArr[7] = 0.4f;
        // Maps the square with corners at -1 and 1 onto a trapezoid 1.8 wide at the top, 2.4 wide
        // at the bottom and 0.45 tall.
        matrix.setPolyToPoly(from, 0, fArr, 0, 4);
        this.scratchPath = new Path();
        ThemeColorUtils.resolveColorAttr$default(context, R.attr.colorGrayscale6, 0, 2, null);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZenRippleView);
        // Missing attributes give opaque white (-1 as ARGB), no stroke, and -1 for both the inner
        // ratio and the inner size.
        setRippleColor(typedArray.getColor(2, -1));
        setRippleStrokeSize(typedArray.getDimension(5, 0.0f));
        setZenRippleInnerRatio(typedArray.getFraction(3, 1, 1, -1.0f));
        setZenRippleInnerSize(typedArray.getDimensionPixelSize(4, -1));
        this.aspectRatio = typedArray.getFloat(0, 0.0f);
        typedArray.getResourceId(1, 0);
        // Read only here; when animations are reduced, onDraw does not request further frames.
        boolean animationEnabled = !CommonUtils.INSTANCE.isAnimationReduced(context);
        this.animationEnabled = animationEnabled;
        typedArray.recycle();
    }
    public static final Random getRandom() {
        return random;
    }
    public final float getProgress() {
        return toProgress(this.progressOffset);
    }
    public final int getProgressAreaHeight() {
        return getHeight() == 0 ? 0 : ((getHeight() - getPaddingBottom()) - getPaddingTop());
    }
    public final float getProgressOffset() {
        return this.progressOffset;
    }
    public final float getProgressPosition() {
        return ((float)getHeight()) - this.progressOffset;
    }
    public final float getRippleAlpha() {
        return this.rippleAlpha;
    }
    public final int getRippleColor() {
        return this.rippleColor;
    }
    public final long getRippleDuration() {
        return this.rippleEmitter.getDuration();
    }
    public final long getRippleSpawnInterval() {
        return this.rippleEmitter.getSpawnInterval();
    }
    public final float getRippleStrokeSize() {
        return this.rippleStrokeSize;
    }
    public final boolean getSeeking() {
        return this.seeking;
    }
    public final int getSeekingBgColor() {
        return this.seekingBgColor;
    }
    public final int getSeekingColor() {
        return this.seekingColor;
    }
    @SuppressWarnings("unchecked")
    public final Function1<Boolean, Unit> getSeekingListener() {
        return (Function1<Boolean, Unit>) this.seekingListener;
    }
    public final float getZenRippleInnerRatio() {
        return this.zenRippleInnerRatio;
    }
    public final int getZenRippleInnerSize() {
        return this.zenRippleInnerSize;
    }
    public final void applyDefaultPadding() {
        Log.d("meditationProgress", this.paddingTop + " " + this.paddingBottom);
        // Default 32 dp padding applies only when both recorded paddings are 0, which keeps any
        // padding set earlier through setPadding.
        if (this.paddingBottom == 0 && this.paddingTop == 0) {
            int v = (int) DimensionKt.dpToPx(getContext(), 32.0f);
            setPadding(0, v, 0, v);
        }
    }
    /**
     * Example: height 600 with 32 px padding on each side gives a 536 px area, so 300 maps to (300
     * - 32) / 536 = 0.5. With no area the result is 0.
     */
    public final float toProgress(float positionInView) {
        int progressAreaHeight = getProgressAreaHeight();
        return progressAreaHeight == 0 ? 0.0f : (positionInView - ((float) getPaddingBottom())) / ((float) progressAreaHeight);
    }
    public final boolean isRippling() {
        // True only between a start and the first stop; a sequence winding down after a gentle
        // stop counts as not rippling.
        return this.rippleEmitter.getStartTime() > 0 && this.rippleEmitter.getStopTime() <= 0;
    }
    public final void startRipple(int initialRipplesCount) {
        this.rippleEmitter.setStopTime(-1L);
        // Backdating the start by initialRipplesCount intervals puts that many ripples in flight
        // at once. With 4 and 5000 ms, localTime begins just past 20000, so ripples spawned at 0
        // through 20000 appear, the oldest at t = 0.625.
        this.rippleEmitter.setStartTime(SystemClock.elapsedRealtime() - (((long) initialRipplesCount) * this.rippleEmitter.getSpawnInterval()));
        invalidate();
    }
    public final float progressToOffset(float progress) {
        // Inverse of toProgress: in the 600 px example, 0.5 gives 32 + 268 = 300.
        return ((float) getPaddingBottom()) + ((float) getProgressAreaHeight()) * progress;
    }
    public static void updateRipple$default(final ZenRippleView instance, boolean fast, int mask, Object object) {
        if ((mask & 0x1) != 0) {
            fast = false;
        }
        instance.updateRipple(fast);
    }
    public final void updateRipple(boolean force) {
        // A forced stop clears the start time, so the next draw gets no ripples at all.
        if (force) {
            this.rippleEmitter.setStartTime(-1L);
            invalidate();
        }
        else {
            // A gentle stop records only the first stop time, so repeated calls do not extend the
            // wind-down. Ripples already spawned keep growing and fading.
            if (this.rippleEmitter.getStopTime() < 0) {
                this.rippleEmitter.setStopTime(SystemClock.elapsedRealtime());
                invalidate();
            }
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint;
        // The line's y from the top, since progressOffset is measured from the bottom.
        float offset = ((float) getHeight()) - this.progressOffset;
        if (this.seeking) {
            // Draws the background first, then the part below the line in the seeking color, then
            // the separator line on top.
            this.seekingPaint.setColor(this.seekingBgColor);
            canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.seekingPaint);
            this.seekingPaint.setColor(this.seekingColor);
            canvas.drawRect(0.0f, offset, (float) getWidth(), (float) getHeight(), this.seekingPaint);
            canvas.drawLine(0.0f, offset, (float) getWidth(), offset, this.strokePaint);
        } else {
            long time = SystemClock.elapsedRealtime();
            long frac = time - this.rippleEmitter.getStartTime();
            List<Ripple> ripples = this.rippleEmitter.getActiveRipples(time);
            if (ripples != null) {
                // The ripple width at birth: a ratio of 0.25 on a 400 px view gives 100 px; with
                // neither attribute set it is -1.
                float minorSize = (this.zenRippleInnerRatio > 0.0f) ? (((float)getWidth()) * this.zenRippleInnerRatio) : ((float)this.zenRippleInnerSize);
                float baseX = ((float)getWidth()) / 2.0f;
                boolean continuation2 = false;
                for (final Ripple ripple: ripples) {

                    if (ripple.getCreationTime() < 0) continue;
                    // Age as a fraction of the lifetime: created at 10000 and drawn at 26000 with
                    // a 32000 ms lifetime gives t = 0.5.
                    float t = (float) (frac - ripple.getCreationTime()) / (float) getRippleDuration();
                    if ((0.0f<= t) && ( t <= 1.0f)) continuation2 = true;
                    paint = this.fillPaint;
                    int color = this.rippleColor;
                    // Alpha fades with age and is scaled by rippleAlpha: color alpha 255 at t =
                    // 0.5 with rippleAlpha 1 gives 127. Ages past 1 clamp to 0.
                    paint.setColor(ColorUtils.setAlphaComponent(color, RangesKt.coerceIn((int) (((float) Color.alpha(color)) * ((1.0f - t) * this.rippleAlpha)), 0, 255)));
                    // The half-width grows from half the inner size to half the view width: width
                    // 400, inner 100 and t = 0.5 give 125.
                    float size = this.interpolator.getInterpolation(t) * ((float) getWidth() - minorSize) / 2.0f + minorSize / 2.0f;
                    // An inner size of -1 makes size negative at t = 0, so that shape is skipped.
                    if (size > 0.0f) {
                        this.transformMatrix.reset();
                        // Order matters: the perspective shape first, then scaling about (0, 1),
                        // then shifting to the horizontal center and down by offset plus 1.2 times
                        // the size. For size 100, the mapped square's top edge lands at offset +
                        // 16 and its bottom edge at offset + 61.
                        this.transformMatrix.postConcat(this.shapeMatrix);
                        this.transformMatrix.postScale(size, size, 0.0f, 1.0f);
                        this.transformMatrix.postTranslate(baseX, 1.2f * size + offset);
                        ripple.getPath().transform(this.transformMatrix, this.scratchPath);
                        canvas.drawPath(this.scratchPath, this.fillPaint);

                    }
                }
                // With no ripple inside its lifetime, the emitter is fully reset, so later draws
                // return null until the next start.
                if (continuation2) {
                    if (this.animationEnabled) {
                        this.invalidate();
                    }
                } else {
                    rippleEmitter.setStopTime(-1);
                    rippleEmitter.setStartTime(-1);
                }
            }
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any positive aspect ratio yields a square sized from the width; the ratio value itself
        // is not used.
        if (this.aspectRatio > 0) {
            int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            setMeasuredDimension(size, size);
        }
        else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Visibility 0 is VISIBLE. When the view is hidden, a sequence that is stopped or winding
        // down is cleared at once, while a running one is kept.
        if ((changedView == this) && (visibility != 0) && !isRippling()) {
            updateRipple(true);
        }
    }
    @Override
    public void setAlpha(float alpha) {
        if (this.forceFullAlpha) {
            super.setAlpha(1.0f);
        }
        else {
            super.setAlpha(alpha);
        }
    }
    @Override
    public void setPadding( int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Recorded so applyDefaultPadding can tell whether padding was already set.
        this.paddingTop = top;
        this.paddingBottom = bottom;
        invalidate();
    }
    public final void setProgress(float progress) {
        setProgressOffset(progressToOffset(progress));
    }
    public final void setProgressOffset(float value) {
        this.progressOffset = value;
        invalidate();
    }
    public final void setRippleAlpha(float value) {
        this.rippleAlpha = value;
        // Only positive values lock the view alpha to 1. Zero or below changes only the ripple
        // multiplier, and 0 hides the ripples.
        if (value > 0) {
            this.forceFullAlpha = this.rippleAlpha > 0;
            setAlpha(1.0f);
        }
        invalidate();
    }
    public final void setRippleColor(int value) {
        this.rippleColor = value;
        invalidate();
    }
    public final void setRippleDuration(long value) {
        this.rippleEmitter.setDuration(value);
    }
    public final void setRippleShown(boolean show) {
        // Showing starts four ripples in flight unless the view is already rippling; hiding uses
        // the gentle stop. A winding-down sequence counts as not rippling, so showing it again
        // restarts it.
        if (show && !isRippling()) {
            startRipple(4);
        }
        else if (!show && isRippling()) {
            updateRipple$default(this, false, 1, null);
        }
    }
    public final void setRippleSpawnInterval(long value) {
        this.rippleEmitter.setSpawnInterval(value);
    }
    public final void setRippleStrokeSize(float value) {
        this.rippleStrokeSize = value;
        this.fillPaint.setStrokeWidth(value);
        invalidate();
    }
    public final void setSeeking(boolean value) {
        this.seeking = value;
        invalidate();
        // The listener runs on every call, even when the value is unchanged.
        Function1<? super Boolean, Unit> function1 = this.seekingListener;
        if (function1 != null) {
            function1.invoke(value);
        }
    }
    public final void setSeekingListener(Function1<? super Boolean, Unit> value) {
        this.seekingListener = value;
    }
    public final void setZenRippleInnerRatio(float value) {
        this.zenRippleInnerRatio = value;
        invalidate();
    }
    public final void setZenRippleInnerSize(int value) {
        this.zenRippleInnerSize = value;
        invalidate();
    }

}
