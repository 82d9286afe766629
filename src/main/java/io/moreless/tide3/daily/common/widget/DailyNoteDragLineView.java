/*
 * An image view that acts as a drag handle for a separate bound view, moving that view upward with
 * the finger and reporting gesture state changes. bindCallbacks must supply both the view and the
 * callback first, or touches are declined. ACTION_DOWN records the start positions, ACTION_MOVE
 * computes and clamps the new Y and reports RELEASE_UP, and ACTION_UP or ACTION_CANCEL resets the
 * state.
 */
package io.moreless.tide3.daily.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide3.daily.gesture.GestureState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

public final class DailyNoteDragLineView extends AppCompatImageView {

    /**
     * Minimum vertical travel before a move counts as a drag: 5 dp converted to pixels.
     */
    private final float touchSlop;

    private View callbackView;
    /**
     * Called with the new state first and the old state second.
     */
    private Function2<? super GestureState, ? super GestureState, Unit> onStateChangeCallback;

    private GestureState state = GestureState.STOPPED;
    /**
     * Set when RELEASE_UP is reported, so the bound view is repositioned only on the first
     * qualifying move of each gesture.
     */
    private boolean dragging;


    private float downRawY;
    private float downViewY;
    /**
     * One clamp bound for the bound view's Y; 0 is the other.
     */
    private int initialY;


    public DailyNoteDragLineView(Context context, AttributeSet attr) {
        super(context, attr);
        touchSlop = DimensionKt.dpToPx(getContext(), 5.0F);
    }

    public final void bindCallbacks(View callbackView, Function2<? super GestureState, ? super GestureState, Unit> callback) {
        this.callbackView = callbackView;
        this.onStateChangeCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the rest of this gesture's events are not delivered
        // here.
        if (callbackView == null) return false;
        if (onStateChangeCallback == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("DailyNoteDragLineView", "GestureDetector ACTION_DOWN state reset");

                Log.d("DailyNoteDragLineView", "GestureDetector onDown " + callbackView.getY() + " " + event.getRawY());
                // Zero counts as not yet recorded, so the first gesture's starting Y becomes the
                // fixed clamp bound for every later drag.
                if (initialY == 0) {
                    initialY = (int) callbackView.getY();
                }
                downViewY = callbackView.getY();
                downRawY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                float diff = event.getRawY() - downRawY;
                // The target Y follows the finger's raw screen offset from where the bound view
                // was at ACTION_DOWN.
                float newPos = downViewY + diff;
                // Only upward drags beyond the touch slop are handled
                if (Math.abs(diff) > touchSlop && diff <= 0) {
                    if (!dragging) {
                        // For example, with initialY 300 the range is [0, 300]: a drag of -50 from
                        // 300 gives 250, and a drag of -400 gives -100, which clamps to 0.
                        callbackView.setY(RangesKt.coerceIn(newPos, Math.min(initialY, 0.0F), Math.max(initialY, 0.0F)));
                    }

                    final GestureState newState = GestureState.RELEASE_UP;
                    final GestureState oldState = state;
                    Log.d("DailyNoteDragLineView", "GestureDetector ACTION_MOVE  oldState:" + oldState + " ");

                    // The state only moves from STOPPED to RELEASE_UP, so the callback fires at
                    // most once per gesture.
                    if (newState != oldState) {
                        onStateChangeCallback.invoke(newState, oldState);
                        state = newState;
                        dragging = true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.d("DailyNoteDragLineView", "GestureDetector ACTION_UP state reset");
                // Clearing both fields lets the next gesture reposition the view and report
                // RELEASE_UP again.
                dragging = false;
                state = GestureState.STOPPED;
                break;
        }
        // Every event is consumed once callbacks are bound, including moves that are ignored.
        return true;
    }

}
