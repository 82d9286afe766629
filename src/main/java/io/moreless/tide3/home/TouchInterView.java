/*
 * A frame layout that tells taps from long presses on its own. A down event records the raw
 * position and schedules a runnable after longTouchDuration, which is 1000 ms unless changed.
 * Moving past the paging touch slop, or a cancel, removes the runnable; when it runs it calls the
 * listener and marks the press complete. A release within the slop becomes callOnClick, unless the
 * long press already completed.
 */
package io.moreless.tide3.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.tencent.mars.xlog.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TouchInterView extends FrameLayout {
    private final int touchSlop;
    private long longTouchDuration;
    /**
     * Set by the runnable and cleared on each down. The up event reads it to skip the click after
     * a long press.
     */
    private boolean longTouchComplete;
    private Function0<Unit> longTouchListener;

    /**
     * Raw screen position of the last down, which the slop checks measure from.
     */
    private float touchX;
    private float touchY;

    private final String logTag = "TouchInterView";

    // Runs once the finger has stayed down for longTouchDuration
    private final Runnable longTouchRunnable = new Runnable() {
        @Override 
        public final void run() {
            Log.i(TouchInterView.logTagOf(TouchInterView.this), " long touch run ");
            Function0<Unit> listener = TouchInterView.this.getLongTouchListener();
            if (listener != null) {
                Unit result = listener.invoke();
            }

            TouchInterView.this.setLongTouchComplete(true);
        }
    };


    public TouchInterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.longTouchDuration = 1000L;
        ViewConfiguration mViewConfiguration = ViewConfiguration.get(this.getContext());
        // The paging touch slop is how far a press may drift and still count as a tap or long
        // press.
        this.touchSlop = mViewConfiguration.getScaledPagingTouchSlop();
    }

    public final Runnable getRunnable() {
        return this.longTouchRunnable;
    }

    public final int getMTouchSlop() {
        return this.touchSlop;
    }

    public final float getTouchX() {
        return this.touchX;
    }

    public final void setTouchX(float touchX) {
        this.touchX = touchX;
    }

    public final float getTouchY() {
        return this.touchY;
    }

    public final void setTouchY(float touchY) {
        this.touchY = touchY;
    }

    public final long getLongTouchDuration() {
        return this.longTouchDuration;
    }

    public final void setLongTouchDuration(long longTouchDuration) {
        this.longTouchDuration = longTouchDuration;
    }

    public final boolean getLongTouchComplete() {
        return this.longTouchComplete;
    }

    public final void setLongTouchComplete(boolean longTouchComplete) {
        this.longTouchComplete = longTouchComplete;
    }

    public final Function0<Unit> getLongTouchListener() {
        return this.longTouchListener;
    }

    public final void setLongTouchListener(Function0<Unit> listener) {
        this.longTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @SuppressLint(value = {"ClickableViewAccessibility"})
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Integer action = event != null ? event.getAction() : null;
        // Action 0 is ACTION_DOWN. Any pending runnable is removed first, so two downs never leave
        // two runs scheduled.
        if (action != null && action == 0) {
            this.touchX = event.getRawX();
            this.touchY = event.getRawY();
            this.longTouchComplete = false;
            this.removeCallbacks(this.longTouchRunnable);
            this.postDelayed(this.longTouchRunnable, this.longTouchDuration);
        } else if (action != null && action == 2) {
            if (Math.abs(event.getRawX() - this.touchX) > (float) this.touchSlop || Math.abs(event.getRawY() - this.touchY) > (float) this.touchSlop) {
                this.removeCallbacks(this.longTouchRunnable);
            }
        } else if (action != null && action == 1) {
            this.removeCallbacks(this.longTouchRunnable);
            if (Math.abs(event.getRawX() - this.touchX) <= (float) this.touchSlop && Math.abs(event.getRawY() - this.touchY) <= (float) this.touchSlop) {
                if (this.longTouchComplete) {
                    return false;
                }
                this.callOnClick();
            } else {
                return false;
            }
        } else if (action != null && action == 3) {
            this.removeCallbacks(this.longTouchRunnable);
        }
        // Every other path returns true. This keeps the view receiving the rest of the gesture
        // after the down.
        return true;
    }

    /**
     * Static accessor the runnable uses to read the log tag.
     */
    public static final String logTagOf(TouchInterView $this) {
        return $this.logTag;
    }

}
