/*
 * Moves a view vertically with the finger and reports the drag direction as GestureState changes.
 * onDown must come first in each gesture: it records where the view and the finger start, and
 * fixes the view's resting Y while initialY is still 0. onTouchEvent then handles the move and up
 * events of the same gesture. The listener gets (new state, old state) and sees the same state
 * field that the move handling reads, while setLocked switches all move handling off.
 */
package io.moreless.tide3.daily.gesture;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import io.moreless.tide2.util.DimensionKt;

import kotlin.Unit;
import kotlin.ranges.RangesKt;
import kotlin.jvm.functions.Function2;

public final class NoteGestureHelper {
    private final Context context;
    private final View view;
    private final Function2<GestureState, GestureState, Unit> stateListener;
    /**
     * 5dp converted to pixels; moves whose distance from the finger's start is at or under this
     * are ignored.
     */
    private final float threshold;
    private GestureState state;
    private float startY;
    private float rawStartY;
    private boolean locked;
    private int initialY;
    private boolean moved;

    public NoteGestureHelper(Context ctx, View view, Function2<? super GestureState, ? super GestureState, Unit> stateListener) {

        this.context = ctx;
        this.view = view;
        this.stateListener = (Function2<GestureState, GestureState, Unit>) stateListener;
        this.threshold = DimensionKt.dpToPx(ctx, 5.0F);
        this.state = GestureState.STOPPED;
    }

    public final void onDown(MotionEvent e) {
        Log.d("DailyNoteGestureHelper", "GestureDetector onDown " + this.view.getY() + ' ' + (e != null ? e.getRawY() : null));
        // Later drags keep the first recorded position as the lower bound of the clamp.
        if (this.initialY == 0) {
            this.initialY = (int) this.view.getY();
        }

        if (e != null) {
            this.startY = this.view.getY();
            this.rawStartY = e.getRawY();
        }
    }

    public final void onTouchEvent(MotionEvent e) {
        Integer action = null;
        if (e != null) {
            action = e.getActionMasked();
        }
        if (action == null || action != MotionEvent.ACTION_DOWN) {
            if (action == null || action != MotionEvent.ACTION_MOVE) {
                if (action != null && action == MotionEvent.ACTION_UP) {
                    Log.d("DailyNoteGestureHelper", "GestureDetector ACTION_UP state reset");
                    // Up resets state without notifying the listener, so the next drag starts from
                    // STOPPED and may move the view again.
                    this.moved = false;
                    this.state = GestureState.STOPPED;
                }
            } else {
                // Example: view start Y -300 and finger moved down 120 px give rawY -180.
                float deltaY = e.getRawY() - this.rawStartY;
                float rawY = this.startY + deltaY;
                if (!this.locked) {
                    if (Math.abs(deltaY) > this.threshold) {
                        if (!this.moved) {
                            // The view follows the finger only until the first state change sets
                            // moved; Y is clamped between initialY and 0, and coerceIn throws if
                            // initialY is positive.
                            this.view.setY(RangesKt.coerceIn(rawY, (float) this.initialY, 0.0F));
                        }

                        GestureState finalState;
                        // A downward drag passes through BEGIN first, so from STOPPED one event
                        // fires (BEGIN, STOPPED) then (RELEASE_DOWN, BEGIN); later downward moves
                        // repeat both calls, since RELEASE_DOWN is not BEGIN.
                        if (deltaY > (float) 0) {
                            GestureState oldState = this.state;
                            GestureState begin;
                            if (oldState != GestureState.BEGIN) {
                                begin = GestureState.BEGIN;
                                this.stateListener.invoke(begin, oldState);
                                this.state = begin;
                            }
                        }

                        if (deltaY > (float) 0) {
                            finalState = GestureState.RELEASE_DOWN;
                        } else {
                            finalState = GestureState.RELEASE_UP;
                        }
                        Log.d("DailyNoteGestureHelper", "GestureDetector ACTION_MOVE finalState:" + finalState + " oldState:" + this.state + " ");
                        GestureState oldState;
                        // Upward moves notify only when the state actually changes, so repeated
                        // upward events stay quiet.
                        if (finalState != (oldState = this.state)) {
                            this.stateListener.invoke(finalState, oldState);
                            this.state = finalState;
                            this.moved = true;
                        }
                    }
                }
            }
        } else {
            Log.d("DailyNoteGestureHelper", "GestureDetector ACTION_DOWN ");
        }
    }

    public final void setLocked(boolean value) {
        this.locked = value;
    }
}
