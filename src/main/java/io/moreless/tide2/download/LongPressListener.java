package io.moreless.tide2.download;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class LongPressListener implements View.OnTouchListener {

    public interface Callback {
        boolean canStart();

        long getCustomDuration();

        void onLongPressed();

        void onRelease();

        void onTick(long remainingTimer, long duration);

        final class DefaultImpls {
            /**
             * Returning -1 makes startPress use the duration given to attach.
             */
            public static long getCustomDuration(Callback $this) {
                return -1L;
            }
        }
    }

    private final View view;
    private final long duration;
    private final boolean startOnDown;
    private final Callback callback;

    private final GestureDetector gestureDetector;

    private CountDownTimer timer;
    private boolean armed;
    private boolean timerRunning;

    public static final Companion Companion = new Companion();

    /** Installs a listener on the view; the static form Kotlin callers use for Companion.attach. */
    public static void attach(View view, long duration, boolean startOnDown, Callback callback) {
        Companion.attach(view, duration, startOnDown, callback);
    }

    private LongPressListener(View view, long duration, boolean startOnDown, Callback callback) {
        this.view = view;
        this.duration = duration;
        this.startOnDown = startOnDown;
        this.callback = callback;
        this.gestureDetector = new GestureDetector(view.getContext(), new GestureListener());
        this.gestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * Runs on every up or cancel; onRelease is called only if a countdown was still running and
     * armed, so a completed or never-started press gives no release.
     */
    private void reset() {
        if (timerRunning) {
            CountDownTimer countDownTimer = timer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (armed) {
                callback.onRelease();
            }
        }
        view.setPressed(false);
        timerRunning = false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent e) {
        // The detector sees every event first, including up and cancel, so its callbacks run
        // before reset clears the state.
        boolean consumed = gestureDetector.onTouchEvent(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        return consumed;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private void startPress() {
            if (callback.canStart()) {
                timerRunning = true;
                armed = true;
                view.setPressed(true);

                // A negative custom duration falls back to the default one.
                long customDuration = callback.getCustomDuration();
                if (customDuration < 0) {
                    customDuration = duration;
                }
                // The timer ticks every 16 ms, about one frame at 60 Hz, so onTick can drive a
                // smooth progress display.
                timer = new CountDownTimer(customDuration, 16) {
                    @Override
                    public void onFinish() {
                        // A release or cancel before the countdown ends clears timerRunning, so
                        // onLongPressed fires only for a press held the full duration.
                        if (timerRunning && armed) {
                            callback.onLongPressed();
                        }
                        timerRunning = false;
                    }

                    @Override
                    public void onTick(long remaining) {
                        if (timerRunning && armed) {
                            // Reports the default duration even when a custom duration was used,
                            // so remaining may start above or below the second argument.
                            callback.onTick(remaining, duration);
                        }
                    }
                };
                if (timer != null) {
                    timer.start();
                }
            } else {
                armed = false;
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // In this mode the countdown starts on first touch; otherwise it waits for the gesture
            // detector's long press and only then counts the extra duration.
            if (startOnDown) {
                startPress();
                return true;
            } else {
                timerRunning = false;
                armed = false;
                return true;
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (startOnDown) {
                return;
            }
            startPress();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Once armed, a tap is swallowed so the view's click does not also fire after a press
            // began; with startOnDown, a successful canStart arms on down and any quick tap is
            // swallowed.
            if (armed) {
                return false;
            } else {
                return view.performClick();
            }
        }
    }

    /** The form Kotlin callers use for Companion.attach. */
    public static void attach(View view, long duration, boolean startOnDown, Callback callback) {
        Companion.attach(view, duration, startOnDown, callback);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void attach(final View view, long duration, boolean startOnDown, final Callback callback) {
            view.setOnTouchListener(new LongPressListener(view, duration, startOnDown, callback));
        }
    }
}
