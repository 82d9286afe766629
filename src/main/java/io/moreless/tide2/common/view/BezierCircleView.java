/*
 * Draws one or more wobbling, slowly spinning outlines. Each outline is a closed loop of four
 * cubic Bezier curves fitted inside the padded view bounds. Each Blob owns twelve points and
 * twelve random periods. On every frame onDraw passes the elapsed time to each blob, whose
 * PathHelper.buildPath moves the anchor and control points along periodic offsets. The whole loop
 * is then rotated by an angle that completes a turn every forty seconds, and the view invalidates
 * itself after each draw unless animation is limited. Touch handling reuses the paths from the
 * last draw, so a press outside every outline can be declined and passed on.
 */
package io.moreless.tide2.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.util.PathUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import kotlin.ranges.IntRange;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BezierCircleView extends View
{
    /**
     * Immutable settings for one blob: drag multiplies every point's period, the color (alpha
     * included) goes to the stroke paint, and the width is in dp. equals and hashCode both work on
     * float bit patterns, so two attrs holding NaN match each other while 0.0 and -0.0 do not.
     */
    public static final class BezierCircleAttr {
        private final float drag;
        private final int strokeColor;
        private final float strokeWidth;

        public BezierCircleAttr(float drag, int strokeColor, float strokeWidth) {
            this.drag = drag;
            this.strokeColor = strokeColor;
            this.strokeWidth = strokeWidth;
        }

        public final float getDrag() {
            return this.drag;
        }

        public final int getStrokeColor() {
            return this.strokeColor;
        }

        public final float getStrokeWidth() {
            return this.strokeWidth;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof BezierCircleAttr) {
                    BezierCircleAttr otherAttr = (BezierCircleAttr)other;
                    if (Float.compare(this.drag, otherAttr.drag) == 0 && this.strokeColor == otherAttr.strokeColor && Float.compare(this.strokeWidth, otherAttr.strokeWidth) == 0) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            int result = Float.floatToIntBits(this.drag);
            result = result * 31 + this.strokeColor;
            result = result * 31 + Float.floatToIntBits(this.strokeWidth);
            return result;
        }

        @Override
        public String toString() {
            return "BezierCircleAttr(drag=" + this.drag + ", strokeColor=" + this.strokeColor + ", strokeWidth=" + this.strokeWidth + ")";
        }
    }

    /**
     * One animated outline. Its points and path are reused on every frame rather than reallocated.
     * After a draw, path holds the rotated shape, and isTouchInside tests against it.
     */
    private static final class Blob {
        private final long startOffset;
        private final long[] durations;
        private final PointF[] points;
        private final Path path;
        private final Paint paint;
        private final Matrix matrix;
        private final Path clipPath;

        public Blob(Context context, BezierCircleView.BezierCircleAttr attr) {
            // Random start within the first 33 seconds, so blobs built at the same moment are out
            // of step. It is added to the time before each phase is taken.
            this.startOffset = (long)(Math.random() * (double)TimeUnit.SECONDS.toMillis(33L));
            this.durations = new long[12];
            PointF[] pointArray = new PointF[12];
            int index = 0;

            for(int size = pointArray.length; index < size; ++index) {
                pointArray[index] = new PointF();
            }

            this.points = pointArray;
            this.path = new Path();
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.matrix = new Matrix();
            this.clipPath = new Path();
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(attr.getStrokeColor());
            this.paint.setAlpha(Color.alpha(attr.getStrokeColor()));
            // The stroke width is given in dp and converted to pixels here.
            this.paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, attr.getStrokeWidth(), context.getResources().getDisplayMetrics()));
            // Fills all twelve periods once; they stay fixed for the blob's lifetime. Some come
            // out negative, which runs that point backwards.
            BezierCircleView.pathHelper.randomizeDurations(BezierCircleView.random, this.durations, attr.getDrag());
        }

        /**
         * updatePath must run before the rotation because buildPath resets the path. The rotation
         * is applied to the path itself rather than to the canvas, so the stored path matches what
         * is on screen for touch tests.
         */
        public final void draw(Canvas canvas, RectF bounds, long time, float rotation, float bezierDeviation, float bezierMovementScale) {
            this.updatePath(bounds, time, bezierDeviation, bezierMovementScale);
            this.matrix.setRotate(rotation, bounds.centerX(), bounds.centerY());
            this.path.transform(this.matrix);
            canvas.drawPath(this.path, this.paint);
        }

        // A one-pixel circle at the touch point minus the blob shape is empty only when the touch lies inside the blob.
        public final boolean isTouchInside(MotionEvent event) {
            this.clipPath.reset();
            this.clipPath.moveTo(event.getX(), event.getY());
            this.clipPath.addCircle(event.getX(), event.getY(), 1.0F, Path.Direction.CW);
            // Before the first draw the blob path is empty, so the difference keeps the whole
            // circle and the result is false.
            this.clipPath.op(this.path, Path.Op.DIFFERENCE);
            return this.clipPath.isEmpty();
        }

        public final void updatePath(RectF bounds, long time, float bezierDeviation, float bezierMovementScale) {
            BezierCircleView.pathHelper.buildPath(this.path, bounds, this.points, this.durations, time, this.startOffset, bezierDeviation, bezierMovementScale);
        }
    }


    /**
     * Shared helper with no state of its own; BubbleView's bubbles build their paths through it as
     * well.
     */
    public static final PathHelper pathHelper;
    /**
     * Time for one full turn of every blob, 40 seconds.
     */
    private static final long cycleDuration;
    /**
     * One generator shared by the periods of every blob in every BezierCircleView.
     */
    private static final Random random;
    /**
     * When false, presses landing outside every blob are declined in onTouchEvent; it is set from
     * styled attribute 1.
     */
    private boolean handleCircleOutsideTouch=false;
    private float bezierDeviation;
    private float bezierMovementScale;
    private final RectF bounds;
    private LinkedList<Blob> blobs;
    private long startTime;
    /**
     * Decided once in the constructor; when false, onDraw stops requesting new frames.
     */
    private boolean keepRedrawing;

    public static final Random getRandom() {
        return random;
    }

    public final float getBezierDeviation() {
        return this.bezierDeviation;
    }

    public final float getBezierMovementScale() {
        return this.bezierMovementScale;
    }

    public final boolean getHandleCircleOutsideTouch() {
        return handleCircleOutsideTouch;
    }

    public final void setHandleCircleOutsideTouch(boolean handleCircleOutsideTouch) {
        this.handleCircleOutsideTouch = handleCircleOutsideTouch;
    }

    public final void addBlob(BezierCircleAttr attr) {
        this.blobs.add(new Blob(this.getContext(), attr));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // startTime is set in the constructor, so this guard only skips drawing while it still
        // holds -1.
        if (this.startTime > 0L) {
            long time = System.currentTimeMillis() - this.startTime;
            // Example: 10 000 ms after start, 10 000 % 40 000 is 10 000 and the rotation is 90
            // degrees; at 50 000 ms it is again 90.
            float elapsedInCycle = (float) (time % cycleDuration);
            long cycle = cycleDuration;
            float rotation = elapsedInCycle * (float) 360 / (float) cycle;
            Iterator<Blob> iterator = this.blobs.iterator();
            while (iterator.hasNext()) {
                Blob blob = iterator.next();
                blob.draw(canvas, this.bounds, time, rotation, this.bezierDeviation, this.bezierMovementScale);
            }

            // Requesting another frame from inside onDraw keeps the animation running. When
            // animation is limited, frames come only from the setters, layout or other
            // invalidations.
            if (this.keepRedrawing) {
                this.invalidate();
            }
        }

    }




    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent( MotionEvent event) {
        // Only the down event is tested. Returning false for it tells the framework this view does
        // not want the gesture, so the press can reach views beneath. A press inside any blob, or
        // any press when outside touches are handled, falls through to normal View handling.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            if(!this.handleCircleOutsideTouch){
                boolean outTouch = true;
                for(Blob blob:this.blobs){
                   if(blob.isTouchInside(event)){
                       outTouch=false;
                       break;
                   }
                }
                if(outTouch){
                    return false;
                }
            }
        }


        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Blobs read these bounds on every draw, so a size change shows on the next frame without
        // rebuilding any blob.
        this.bounds.set((float) this.getPaddingLeft(), (float) this.getPaddingTop(), (float) this.getWidth() - (float) this.getPaddingRight(), (float) this.getHeight() - (float) this.getPaddingBottom());
    }

    public final void setBezierDeviation(float value) {
        this.bezierDeviation = value;
        this.invalidate();
    }

    public final void setBezierMovementScale(float value) {
        this.bezierMovementScale = value;
        this.invalidate();
    }

    public BezierCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bezierDeviation = 1.0F;
        this.bezierMovementScale = 1.0F;
        this.bounds = new RectF();
        this.blobs = new LinkedList();
        this.startTime = -1L;
        // Styled attribute 0 is the movement scale and 1 the outside-touch flag; each defaults to
        // the current field value.
        TypedArray it = context.obtainStyledAttributes(attrs, R.styleable.BezierCircleView);
        setBezierMovementScale(it.getFloat(0, this.bezierMovementScale));
        setHandleCircleOutsideTouch(it.getBoolean(1,this.handleCircleOutsideTouch));
        it.recycle();
        this.keepRedrawing = !CommonUtils.Companion.shouldLimitAnimation(context);
        this.startTime = System.currentTimeMillis();
    }

    static {
        pathHelper = new PathHelper((DefaultConstructorMarker)null);
        cycleDuration = TimeUnit.SECONDS.toMillis(40L);
        random = new Random();
    }

    /**
     * Geometry and timing routines shared by both views. Per-blob state comes in only through the
     * arrays passed to it.
     */
    public static final class PathHelper {
        private final int randomSign(Random rand) {
            // Gives 1 when nextInt returns 0 and -1 when it returns 1.
            return 1 - rand.nextInt(2) * 2;
        }

        private final float sinOffset(float phase, float amplitude) {
            // phase is measured in whole turns, so 0.25 becomes 90 degrees and yields the full
            // amplitude.
            double angle = (double)(phase * (float)360) * 3.141592653589793D / (double)180.0F;
            return (float)(Math.sin(angle) * (double)amplitude);
        }

        private final int randomDuration(Random rand, int from, int to) {
            // Both bounds are multiplied by 1000 and divided by 30 in integer arithmetic: 60 gives
            // 2000, 70 gives 2333, 80 gives 2666, 90 gives 3000 and 120 gives 4000.
            return this.randomInRange(rand, new IntRange(from * 1000 / 30, to * 1000 / 30));
        }

        private final float phase(long[] durations, int index, long time, long offset) {
            // Fraction of the period elapsed, in [0, 1) for a positive period. A negative period
            // gives a value in (-1, 0], because the remainder keeps the sign of the positive
            // dividend, so the point circles the other way. Example: time 5000, offset 0 and
            // period -2000 give 1000 / -2000 = -0.5. Every period must be nonzero.
            return (float)((time + offset) % durations[index]) / (float)durations[index];
        }

        private final int randomInRange(Random rand, IntRange range) {
            // Inclusive at both ends, from getFirst() up to getLast().
            return range.getFirst() + rand.nextInt(range.getLast() + 1 - range.getFirst());
        }

        private final void offsetPoint(PointF point, float phase, float distance) {
            double angle = (double)(phase * (float)360) * 3.141592653589793D / (double)180.0F;
            // Moves the point around a circle of radius distance; one full phase is one lap.
            point.offset((float)(Math.cos(angle) * (double)distance), (float)(Math.sin(angle) * (double)distance));
        }

        // Uses 1.0 for the deviation and movement scale whose bits are set in mask.
        public static void buildPath$default(BezierCircleView.PathHelper helper, Path path, RectF bounds, PointF[] points, long[] durations, long time, long startOffset, float bezierDeviation, float bezierMovementScale, int mask, Object unused) {
            if ((mask & 64) != 0) {
                bezierDeviation = 1.0F;
            }

            if ((mask & 128) != 0) {
                bezierMovementScale = 1.0F;
            }

            helper.buildPath(path, bounds, points, durations, time, startOffset, bezierDeviation, bezierMovementScale);
        }


        /**
         * Rebuilds the path from scratch on each call, writing into the caller's points so that
         * nothing is allocated per frame. Points 0, 3, 6 and 9 are anchors at top, right, bottom
         * and left, inset a tenth of the bounds. The other points are controls placed k along the
         * tangent of a neighbouring anchor. Example for 100 by 100 bounds at the origin: the
         * anchors are (50,10), (90,50), (50,90) and (10,50), and k is about 22.09.
         */
        public final void buildPath(Path path, RectF bounds, PointF[] points, long[] durations, long time, long startOffset, float bezierDeviation, float bezierMovementScale) {
            path.reset();
            // 0.5522848 is the control point factor for approximating a circle with cubic Bezier curves
            float k = (0.5522848F * bounds.width()) * 0.4F;
            points[0].set(bounds.centerX(), bounds.top + bounds.height() * 0.1F);
            points[3].set(bounds.right - bounds.width() * 0.1F, bounds.centerY());
            points[6].set(bounds.centerX(), bounds.bottom - bounds.height() * 0.1F);
            points[9].set(bounds.left + bounds.width() * 0.1F, bounds.centerY());
            // Anchors orbit their base position with this radius, 3 px for bounds 100 px wide at
            // deviation 1. Control points only sway by up to mScale along one axis, which is
            // 0.0045 px when both factors are 1.
            float deviation = bounds.width() * 0.03F * bezierDeviation;
            float mScale = 0.0045000003F * bezierDeviation * bezierMovementScale;
            // Anchors are moved before any control point is placed, because the controls below are
            // set relative to the moved anchors.
            offsetPoint(points[0], this.phase(durations, 0, time, startOffset), deviation);
            offsetPoint(points[3], this.phase(durations, 3, time, startOffset), deviation);
            offsetPoint(points[6], this.phase(durations, 6, time, startOffset), deviation);
            offsetPoint(points[9], this.phase(durations, 9, time, startOffset), deviation);
            // Each control point moves only along the axis of its tangent. The two controls around
            // every anchor therefore stay in line with it, keeping the curve smooth there while
            // its bulge changes.
            points[1].set(points[0].x + k, points[0].y);
            points[2].set(points[3].x, points[3].y - k);
            points[1].offset(this.sinOffset(this.phase(durations, 1, time, startOffset), mScale), 0.0F);
            points[2].offset(0.0F, this.sinOffset(this.phase(durations, 2, time, startOffset), mScale));
            points[4].set(points[3].x, points[3].y + k);
            points[5].set(points[6].x + k, points[6].y);
            points[4].offset(0.0F, this.sinOffset(this.phase(durations, 4, time, startOffset), mScale));
            points[5].offset(this.sinOffset(this.phase(durations, 5, time, startOffset), mScale), 0.0F);
            points[7].set(points[6].x - k, points[6].y);
            points[8].set(points[9].x, points[9].y + k);
            points[7].offset(this.sinOffset(this.phase(durations, 7, time, startOffset), mScale), 0.0F);
            points[8].offset(0.0F, this.sinOffset(this.phase(durations, 8, time, startOffset), mScale));
            points[10].set(points[9].x, points[9].y - k);
            points[11].set(points[0].x - k, points[0].y);
            points[10].offset(0.0F, this.sinOffset(this.phase(durations, 10, time, startOffset), mScale));
            points[11].offset(this.sinOffset(this.phase(durations, 11, time, startOffset), mScale), 0.0F);
            // Traced top, right, bottom, left and back to the top, so the loop runs clockwise on
            // screen and ends where it began.
            PathUtils.moveToPoint(path, points[0]);
            PathUtils.addCubicCurve(path, points[1], points[2], points[3]);
            PathUtils.addCubicCurve(path, points[4], points[5], points[6]);
            PathUtils.addCubicCurve(path, points[7], points[8], points[9]);
            PathUtils.addCubicCurve(path, points[10], points[11], points[0]);

        }




        /**
         * Each point has its own fixed range before drag. For example, point 0 gets 2000 to 2333
         * ms, points 6 and 7 get 2666 to 3000, and point 1 up to 4000. Each value is then
         * multiplied by drag and a random sign and truncated to long, so drag 1.5 turns 2000 into
         * 3000.
         */
        public final void randomizeDurations(Random rand, long[] durations, float drag) {
            durations[0] = (long)((float)this.randomDuration(rand, 60, 70) * drag * (float)this.randomSign(rand));
            durations[1] = (long)((float)this.randomDuration(rand, 60, 120) * drag * (float)this.randomSign(rand));
            durations[2] = (long)((float)this.randomDuration(rand, 60, 90) * drag * (float)this.randomSign(rand));
            durations[3] = (long)((float)this.randomDuration(rand, 60, 90) * drag * (float)this.randomSign(rand));
            durations[4] = (long)((float)this.randomDuration(rand, 60, 90) * drag * (float)this.randomSign(rand));
            durations[5] = (long)((float)this.randomDuration(rand, 60, 90) * drag * (float)this.randomSign(rand));
            durations[6] = (long)((float)this.randomDuration(rand, 80, 90) * drag * (float)this.randomSign(rand));
            durations[7] = (long)((float)this.randomDuration(rand, 80, 90) * drag * (float)this.randomSign(rand));
            durations[8] = (long)((float)this.randomDuration(rand, 60, 90) * drag * (float)this.randomSign(rand));
            durations[9] = (long)((float)this.randomDuration(rand, 60, 90) * drag * (float)this.randomSign(rand));
            durations[10] = (long)((float)this.randomDuration(rand, 60, 90) * drag * (float)this.randomSign(rand));
            durations[11] = (long)((float)this.randomDuration(rand, 60, 90) * drag * (float)this.randomSign(rand));
        }

        private PathHelper() {
        }

        public PathHelper(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
