/*
 * Draws a set of filled, gently deforming bubbles, each painted with a linear or radial gradient.
 * Each bubble is shaped by BezierCircleView's path helper inside its own sub-rectangle of the
 * padded view bounds. Adding attributes creates Bubble objects. Layout computes the bounds, a
 * rounded-rect clip from the corner radii, and each bubble's rectangle and shader. onDraw then
 * rebuilds every bubble's path for the current time and rotates, stretches and clips it. Time runs
 * from construction while animation is enabled, and otherwise stays at a random moment chosen per
 * instance.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide2.download.CommonUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BubbleView extends View
{
    private float bubbleDeviation;
    private float bubbleMovementScale;
    private final RectF bounds;
    private LinkedList<Bubble>     bubbles;
    private long startTime;
    /**
     * Random instant between 0 and 10 000 ms, used as the frame time whenever animation is off, so
     * still views do not all show the same shape.
     */
    private final long fixedTime;
    /**
     * Rounded rectangle matching the bounds. It stays empty when no corner radii are set, which
     * turns clipping off in Bubble.updatePath.
     */
    private final Path clipPath;
    private final boolean keepRedrawing;

    public static final Random getRandom() {
        return random;
    }

    private final void updateBubbles() {
        // Before the first layout the bounds are empty, so geometry is left for onLayout. Bubbles
        // added earlier keep zero-size rectangles until then.
        if(!(!this.bounds.isEmpty())){
            return;
        }
        Iterator<Bubble> iterator = this.bubbles.iterator();

        while(iterator.hasNext()) {
            Bubble it = iterator.next();
            it.updateGeometry(this.bounds);
        }

    }

    public final boolean getAnimateEnabled() {
        return this.animateEnabled;
    }


    public final float getBubbleDeviation() {
        return this.bubbleDeviation;
    }

    public final float getBubbleMovementScale() {
        return this.bubbleMovementScale;
    }

    public final float[] getCornerRadii() {
        return this.cornerRadii;
    }

    /**
     * Geometry is computed at once when the view is already laid out, so a bubble added later
     * appears in place on the next draw.
     */
    public final void addBubble(BubbleAttr attrs) {

        this.bubbles.add(new Bubble(attrs));
        this.updateBubbles();
        this.invalidate();

    }



    public final void clearBubbles() {

        this.bubbles.clear();
        this.invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: with animation off and fixedTime at 4000 ms, the rotation stays at a constant
        // 36 degrees.
        long time = this.animateEnabled && this.startTime > 0L?System.currentTimeMillis() - this.startTime:this.fixedTime;
        float elapsedInCycle = (float)(time % cycleDuration);
        long cycle = cycleDuration;
        float rotation = elapsedInCycle * (float)360 / (float)cycle;

        Iterator<Bubble> iterator = this.bubbles.iterator();

        while(iterator.hasNext()) {
            Bubble bubble = iterator.next();
            bubble.draw(canvas, time, rotation, this.clipPath, this.bubbleDeviation, this.bubbleMovementScale);
        }

        // A stopped animation requests no further frames. startTime is never reset, so re-enabling
        // the animation resumes at the live clock rather than where it stopped.
        if(this.animateEnabled && this.keepRedrawing) {
            this.invalidate();
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed,left,top,right,bottom);
        this.bounds.set((float)this.getPaddingLeft(), (float)this.getPaddingTop(), (float)this.getWidth() - (float)this.getPaddingRight(), (float)this.getHeight() - (float)this.getPaddingBottom());
        // The clip is rebuilt only here, so new corner radii take effect at the next layout.
        this.clipPath.reset();

        float[] radii = this.cornerRadii;
        if(radii!=null) {
            this.clipPath.addRoundRect(this.bounds, radii, Path.Direction.CW);
        }

        // Bubble rectangles and shaders depend on the bounds, so they are recomputed on every
        // layout.
        this.updateBubbles();
    }

    public final void setAnimateEnabled(boolean enabled) {
        this.animateEnabled = enabled;

        if(enabled) {
            this.invalidate();
        }

    }

    /**
     * Replaces all bubbles; a null list only clears them.
     */
    public final void setBubbleAttrs( List<BubbleAttr> bubbleAttrs) {
        this.clearBubbles();

        if(bubbleAttrs != null) {
            Iterator<BubbleAttr> iterator = bubbleAttrs.iterator();

            while(iterator.hasNext()) {
                BubbleAttr it = iterator.next();
                this.addBubble(it);
            }
        }

    }

    public final void setBubbleDeviation(float value) {
        this.bubbleDeviation = value;
        this.invalidate();
    }

    public final void setBubbleMovementScale(float value) {
        this.bubbleMovementScale = value;
        this.invalidate();
    }

    /**
     * Stores the array itself, without rebuilding the clip or invalidating.
     */
    public final void setCornerRadii(float[] radii) {
        this.cornerRadii = radii;
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.animateEnabled = true;
        this.bubbleDeviation = 1.0F;
        this.bubbleMovementScale = 1.0F;
        this.bounds = new RectF();
        this.bubbles = new LinkedList();
        this.startTime = -1L;
        this.fixedTime= kotlin.math.MathKt.roundToLong(Math.random() * 10000);
        this.clipPath = new Path();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleView);
        // NaN as the default marks the attribute as absent. When present, the same radius fills
        // all eight values, x and y for every corner, as addRoundRect expects.
        float cornerRadius = typedArray.getDimension(1, Float.NaN);

        if(!Float.isNaN(cornerRadius)) {
            float[] content = new float[8];

            for (int i = 0;i<content.length;i++){
                content[i] = cornerRadius;
            }
            this.setCornerRadii(content);


        }

        // Attribute 0 is the animation flag and 2 the movement scale; each defaults to the current
        // field value.
        setAnimateEnabled(typedArray.getBoolean(0, this.animateEnabled));
        setBubbleMovementScale(typedArray.getFloat(2,this.bubbleMovementScale));

        this.keepRedrawing = !CommonUtils.Companion.shouldLimitAnimation(context);
        typedArray.recycle();
        this.startTime = System.currentTimeMillis();

    }

    static {
        cycleDuration = TimeUnit.SECONDS.toMillis(40L);
        random = new Random();
    }

    /**
     * Immutable description of one bubble. Size and offset are fractions of the view bounds, alpha
     * runs from 0 to 1, drag scales the wobble periods, scaleX stretches horizontally and rotation
     * is a fixed angle in degrees. Equality compares gradient, size and offset with equals and the
     * floats by bit pattern.
     */
    public static final class BubbleAttr {
        private final Gradient gradient;
        private final PointF size;
        private final RectF     offset;
        private final float alpha;
        private final float drag;
        private final float scaleX;
        private final float rotation;

        public BubbleAttr(Gradient gradient, PointF size, RectF offset, float alpha, float drag, float scaleX, float rotation) {
            this.gradient = gradient;
            this.size = size;
            this.offset = offset;
            this.alpha = alpha;
            this.drag = drag;
            this.scaleX = scaleX;
            this.rotation = rotation;
        }

        // Uses the default scaleX (1) and rotation (0) for the bits set in mask.
        public BubbleAttr(Gradient gradient, PointF size, RectF offset, float alpha, float drag, float scaleX, float rotation, int mask, DefaultConstructorMarker constructorMarker) {
            this(gradient, size, offset, alpha, drag, (mask & 0x20) != 0 ? 1.0F : scaleX, (mask & 0x40) != 0 ? 0.0F : rotation);
        }

        public final float getAlpha() {
            return this.alpha;
        }

        public final float getDrag() {
            return this.drag;
        }

        public final Gradient getGradient() {
            return this.gradient;
        }

        public final float getRotation() {
            return this.rotation;
        }

        public final float getScaleX() {
            return this.scaleX;
        }

        public final RectF getOffset() {
            return this.offset;
        }

        public final PointF getSize() {
            return this.size;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof BubbleAttr) {
                    BubbleAttr otherAttr = (BubbleAttr)other;
                    if (Intrinsics.areEqual(this.gradient, otherAttr.gradient) && Intrinsics.areEqual(this.size, otherAttr.size) && Intrinsics.areEqual(this.offset, otherAttr.offset) && Float.compare(this.alpha, otherAttr.alpha) == 0 && Float.compare(this.drag, otherAttr.drag) == 0 && Float.compare(this.scaleX, otherAttr.scaleX) == 0 && Float.compare(this.rotation, otherAttr.rotation) == 0) {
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
            int result = this.gradient != null?this.gradient.hashCode():0;
            result = result * 31 + (this.size != null?this.size.hashCode():0);
            result = result * 31 + (this.offset != null?this.offset.hashCode():0);
            result = result * 31 + Float.floatToIntBits(this.alpha);
            result = result * 31 + Float.floatToIntBits(this.drag);
            result = result * 31 + Float.floatToIntBits(this.scaleX);
            result = result * 31 + Float.floatToIntBits(this.rotation);
            return result;
        }

        @Override
        public String toString() {
            return "BubbleAttr(gradient=" + this.gradient + ", size=" + this.size + ", offset=" + this.offset + ", alpha=" + this.alpha + ", drag=" + this.drag + ", scaleX=" + this.scaleX + ", rotation=" + this.rotation + ")";
        }

        /**
         * Builds a shader in the coordinates of the rectangle it is given, so it must be rebuilt
         * whenever that rectangle moves. The second argument receives the bubble's alpha.
         */
        public static abstract class Gradient {
            public abstract Shader createShader(RectF in, float scale);
        }

        public static final class LinearGradient2 extends Gradient {
            private final PointF start;
            private final PointF end;
            private final int startColor;
            private final int endColor;

            public LinearGradient2(PointF start, PointF end, int startColor, int endColor) {
                this.start = start;
                this.end = end;
                this.startColor = startColor;
                this.endColor = endColor;

            }



            @Override
            public Shader createShader(RectF in, float scale) {
                // start and end are fractions of the rectangle. For example, (0,0) to (1,1) in a
                // 100 by 50 rectangle at (10,20) runs from (10,20) to (110,70).
                float x0 = in.left + in.width() * this.start.x;
                float y0 = in.top + in.height() * this.start.y;
                float x1 = in.left + in.width() * this.end.x;
                float y1 = in.top + in.height() * this.end.y;
                Shader mShader = new LinearGradient(x0, y0, x1, y1, new int[]{this.startColor, this.endColor},null, Shader.TileMode.CLAMP);

                return mShader;
            }
        }

        public static final class RadialGradient2 extends Gradient {
            private final PointF center;
            private final int innerColor;
            private final int outerColor;

            public RadialGradient2(PointF center, int innerColor, int outerColor) {
                this.center = center;
                this.innerColor = innerColor;
                this.outerColor = outerColor;
            }



            @Override
            public Shader createShader(RectF in, float scale) {
                // center is a fraction of the rectangle and the radius is its longer side. For 100
                // by 50 the gradient reaches outerColor 100 px from the centre and is clamped
                // beyond that.
                float mX = in.left + in.width() * this.center.x;
                float mY = in.top + in.height() * this.center.y;
                float mRadius = Math.max(in.width(), in.height());
                RadialGradient shader = new RadialGradient(mX, mY, mRadius, this.innerColor, this.outerColor, Shader.TileMode.CLAMP);
                return shader;
            }
        }
    }

    /**
     * One drawn bubble. It keeps its rectangle in view coordinates, a fill paint carrying the
     * gradient, and a path, points and matrix that are reused on every frame.
     */
    private static final class Bubble {
        private final BubbleAttr attr;
        private final Path     path;
        private final long[] durations;
        private final PointF[] points;
        private final Paint paint;
        private final Matrix matrix;
        private final RectF bounds;

        public Bubble( BubbleAttr attr) {
            this.attr = attr;
            this.path = new Path();
            this.durations = new long[12];
            PointF[] pointArray = new PointF[12];
            int index = 0;

            for(int size = pointArray.length; index < size; ++index) {
                pointArray[index] = new PointF();
            }

            this.points = pointArray;
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.matrix = new Matrix();
            this.bounds = new RectF();
            this.paint.setStyle(Paint.Style.FILL);
            // Alpha 0.5 becomes 127 after truncation; values outside 0 to 1 are clamped to 0 or
            // 255.
            this.paint.setAlpha(kotlin.ranges.RangesKt.coerceIn((int)(255.0F * this.attr.getAlpha()), 0, 255));
            // Unlike a blob, a bubble has no random start offset; updatePath passes 0, so bubbles
            // in one view differ only by their random periods.
            BezierCircleView.pathHelper.randomizeDurations(BubbleView.getRandom(), this.durations, this.attr.getDrag());
        }

        public final void updateGeometry( RectF bounds) {
            // The size is placed at the origin first, and the offsets below then move it. Example:
            // view bounds of 200 by 100 with size (0.5, 0.5) give a 100 by 50 rectangle.
            this.bounds.set(0.0F, 0.0F, bounds.width() * this.attr.getSize().x, bounds.height() * this.attr.getSize().y);
            RectF offset = this.attr.getOffset();
            // A zero offset counts as unset. top wins over bottom and left over right, and if both
            // of a pair are zero the rectangle keeps coordinate 0 on that axis, ignoring padding.
            // Example for bounds with top 0 and height 100 and a bubble 50 tall: top 0.1 puts it
            // at 10, while bottom 0.1 puts its top at 100 - 50 + 10 = 60, partly below the bounds.
            if (offset.top != 0.0F) {
                this.bounds.offsetTo(this.bounds.left, bounds.top + bounds.height() * offset.top);
            } else if (offset.bottom != 0.0F) {
                this.bounds.offsetTo(this.bounds.left, bounds.bottom - this.bounds.height() + bounds.height() * offset.bottom);
            }
            if (offset.left != 0.0F) {
                this.bounds.offsetTo(bounds.left + bounds.width() * offset.left, this.bounds.top);
            } else if (offset.right != 0.0F) {
                this.bounds.offsetTo(bounds.right - this.bounds.width() + bounds.width() * offset.right, this.bounds.top);
            }

            // The shader is made for this rectangle in view coordinates, which is why it is
            // rebuilt whenever the geometry changes.
            this.paint.setShader(this.attr.getGradient().createShader(this.bounds, this.attr.getAlpha()));
        }


        public final void draw( Canvas canvas,  long time, float rotation, Path clipPath, float bubbleDeviation, float bubbleMovementScale) {
            this.updatePath(time, rotation, clipPath, bubbleDeviation, bubbleMovementScale);
            canvas.drawPath(this.path, this.paint);
        }

        public final void updatePath( long time, float rotation, Path clipPath, float bubbleDeviation, float bubbleMovementScale) {
            BezierCircleView.pathHelper.buildPath(this.path, this.bounds, this.points, this.durations, time, 0L, bubbleDeviation, bubbleMovementScale);
            // The order matters: the animated spin comes first, then the horizontal stretch, then
            // the fixed rotation. The stretch therefore keeps a fixed direction while the outline
            // spins inside it.
            this.matrix.setRotate(rotation, this.bounds.centerX(), this.bounds.centerY());
            this.matrix.postScale(this.attr.getScaleX(), 1.0F, this.bounds.centerX(), this.bounds.centerY());
            this.matrix.postRotate(this.attr.getRotation(), this.bounds.centerX(), this.bounds.centerY());
            this.path.transform(this.matrix);
            // Path.op needs API 19. Below that, or with no corner radii, the bubble is drawn
            // unclipped.
            if (Build.VERSION.SDK_INT >= 19 && !clipPath.isEmpty()) {
                this.path.op(clipPath, Path.Op.INTERSECT);
            }

        }
    }

    /**
     * Set to true in the constructor before the styled attribute can override it.
     */
    private boolean animateEnabled;
    private static final long cycleDuration;
    private static final Random random;
    /**
     * Null until set; when set, it holds eight values for addRoundRect.
     */
    private float[] cornerRadii;
}
