/*
 * Lets a CoordinatorLayout child be dragged vertically between an offset of zero and a styled drag
 * distance, whose sign picks the direction, and reports offset and state to a listener if one is
 * set. Touch interception starts a drag once the finger passes the touch slop in that direction.
 * The touch handler then follows the finger, clamps the offset, and on release animates to either
 * end. The animator drives the offset through a Property, so animated and dragged positions share
 * applyOffset and its clamping. State goes from normal to triggered on a drag, to settling while
 * animating, and ends as settled or normal.
 */
package io.moreless.tide2.common.view.behavior;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.ui.animation.AnimatorUtils;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.ranges.RangesKt;

public final class VerticalDragTriggerBehavior extends CoordinatorLayout.Behavior<View> {

    // Drag states reported through OffsetListener.onStateChanged
    private static final int STATE_NORMAL = 0;
    private static final int STATE_TRIGGERED = 1;
    private static final int STATE_SETTLING = 2;
    private static final int STATE_SETTLED = 3;

    /**
     * Signed distance read from the first styled attribute; negative drags upward and positive
     * downward, while zero makes interception pass every event through and getTargetState return
     * normal.
     */
    private float dragDistance;

    /**
     * NaN in both coordinates means no touch is tracked, and moves are ignored until an
     * ACTION_DOWN sets a point.
     */
    private final PointF touchStart = new PointF(Float.NaN, Float.NaN);

    private float currentOffset;

    /**
     * Captured at ACTION_DOWN so a new drag continues from where the last drag or animation left
     * the child.
     */
    private float startOffset;

    private final int touchSlop;
    private final int maxFlingVelocity;

    private VelocityTracker velocityTracker;

    private boolean enabled = true;

    private ObjectAnimator animator;

    private int state = STATE_NORMAL;

    private OffsetListener listener;

    public VerticalDragTriggerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalDragTriggerBehavior);
        dragDistance = ta.getDimension(0, 0);
        ta.recycle();
    }

    private boolean beginDrag() {
        setState(STATE_TRIGGERED);
        return true;
    }

    private void resetTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
        replaceAnimator(null);
    }

    /**
     * Settled only once the offset reaches the full distance in magnitude, e.g. 200 of 200; 150 of
     * 200 gives normal.
     */
    private int getTargetState() {
        if (dragDistance == 0) {
            return STATE_NORMAL;
        }
        return Math.abs(currentOffset) >= Math.abs(dragDistance) ? STATE_SETTLED : STATE_NORMAL;
    }

    /**
     * Clamps to the span between zero and dragDistance for either sign, e.g. dragDistance -300 and
     * value -400 give -300, and then reports a fraction of 1.
     */
    private void applyOffset(float value) {
        if (dragDistance < 0) {
            currentOffset = RangesKt.coerceIn(value, dragDistance, 0.0f);
        } else {
            currentOffset = RangesKt.coerceIn(value, 0.0f, dragDistance);
        }
        OffsetListener listener = this.listener;
        if (listener != null) {
            listener.onOffsetChanged(currentOffset, currentOffset / dragDistance);
        }
    }

    /**
     * Cancels a running animator before dropping it, so two animators never drive the offset at
     * once.
     */
    private void replaceAnimator(ObjectAnimator anim) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = anim;
    }

    public float getCurrentOffset() {
        return currentOffset;
    }

    /**
     * The listener hears only real transitions; setting the same state again is silent.
     */
    private void setState(int state) {
        boolean changed = this.state != state;
        this.state = state;
        if (changed) {
            OffsetListener listener = this.listener;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // When disabled, with no distance, or with a hidden child, tracking and animation are
        // dropped and events pass through.
        if (!enabled || dragDistance == 0 || !ViewUtilsKt.isVisible(child)) {
            resetTracker();
            return false;
        }

        // A new gesture clears old velocity samples and stops any settle animation before its
        // first sample is added.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            resetTracker();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStart.set(ev.getX(), ev.getY());
            startOffset = currentOffset;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && !Float.isNaN(touchStart.y)) {
            // Only movement toward the drag direction by at least the touch slop triggers; with a
            // negative distance the finger must rise touchSlop pixels.
            if (dragDistance < 0) {
                if (touchStart.y - ev.getY() >= touchSlop) {
                    return beginDrag();
                }
            } else if (dragDistance > 0) {
                if (ev.getY() - touchStart.y >= touchSlop) {
                    return beginDrag();
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            resetTracker();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(touchStart.y)) {
                    return false;
                }
                // Finger displacement from the ACTION_DOWN point is added to startOffset, and
                // applyOffset then clamps the result.
                applyOffset(startOffset + ev.getY() - touchStart.y);
                break;

            case MotionEvent.ACTION_UP:
                // A release with no drag begun, or one that is already settled, is consumed
                // without animating.
                if (state == STATE_NORMAL || state == STATE_SETTLED) {
                    return true;
                }

                VelocityTracker tracker = velocityTracker;
                if (tracker == null) {
                    break;
                }

                // Velocity in pixels per second, capped at the system's maximum fling velocity.
                tracker.computeCurrentVelocity(1000, maxFlingVelocity);

                if (tracker.getYVelocity() == 0) {
                    // Without velocity the halfway point decides, e.g. distance 200 and offset 120
                    // exceed 100, so it animates to 200.
                    if (Math.abs(currentOffset) > Math.abs(dragDistance) / 2) {
                        animateTo(dragDistance, 0);
                    } else {
                        animateTo(0, 0);
                    }
                } else if (Math.signum(tracker.getYVelocity()) == Math.signum(dragDistance)){
                    animateTo(dragDistance, tracker.getYVelocity());
                } else {
                    animateTo(0, tracker.getYVelocity());
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Forgetting the touch point stops later moves from changing the offset.
                touchStart.set(Float.NaN, Float.NaN);
                break;
        }
        return true;
    }

    private void animateTo(float end, float velocity) {
        final float start = currentOffset;
        // Duration scales with the share of the full distance left to travel, e.g. 150 of 200
        // gives 375 ms, and a full distance gives 500 ms.
        long duration = (long) Math.abs(500 * ((end - start) / dragDistance));
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, OffsetProperty.INSTANCE, end);
        AnimatorUtils.setDuration(anim, duration, TimeUnit.MILLISECONDS);
        AnimatorUtils.setInterpolator(anim, new DecelerateInterpolator());
        // 45 is the default-argument mask marking the null listener slots as unset
        AnimatorUtils.addListeners$default(anim,
                null, animation -> {
                    // State is recomputed from the offset actually reached.
                    setState(getTargetState());
                    return Unit.INSTANCE;
                }, null, null,
                animation -> {
                    // Reports the settling state while the animation runs.
                    setState(STATE_SETTLING);
                    return Unit.INSTANCE;
                }, null, 45, null);
        // Stored before start, so a later gesture or animation can cancel it.
        replaceAnimator(anim);

        anim.start();
    }

    /**
     * Lets ObjectAnimator read and write the offset; writes go through applyOffset, so animated
     * values are clamped and reported like dragged ones.
     */
    private static final class OffsetProperty extends Property<VerticalDragTriggerBehavior, Float> {

        public static final OffsetProperty INSTANCE = new OffsetProperty();

        private OffsetProperty() {
            super(Float.TYPE, "currentOffset");
        }

        @Override
        public Float get(VerticalDragTriggerBehavior behavior) {
            return behavior.getCurrentOffset();
        }

        @Override
        public void set(VerticalDragTriggerBehavior behaviour, Float value) {
            behaviour.applyOffset(value);
        }
    }

    public interface OffsetListener {

        /**
         * Fraction is offset divided by dragDistance, from 0 to 1 in either direction.
         */
        void onOffsetChanged(float offset, float fraction);

        void onStateChanged(int state);
    }
}
