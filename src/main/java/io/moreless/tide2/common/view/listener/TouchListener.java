package io.moreless.tide2.common.view.listener;

import android.view.MotionEvent;
import android.view.View;

public interface TouchListener {
    default boolean dispatchTouchEvent(View v, MotionEvent event) {
        return TouchListenerDefaults.dispatchTouchEvent(this, v, event);
    }

    default boolean onTouchEvent(View v, MotionEvent event) {
        return TouchListenerDefaults.onTouchEvent(this, v, event);
    }

    boolean onInterceptTouchEvent(View v, MotionEvent event);

    /**
     * Fallback bodies an implementer can forward to; dispatchTouchEvent and onTouchEvent report the event as
     * unhandled by returning false.
     */
    final class TouchListenerDefaults {
        @SuppressWarnings("unused")
        public static boolean dispatchTouchEvent(TouchListener listener, View v, MotionEvent event) {
            return false;
        }

        @SuppressWarnings("unused")
        public static boolean onTouchEvent(TouchListener listener, View v, MotionEvent event) {
            return false;
        }
    }
}
