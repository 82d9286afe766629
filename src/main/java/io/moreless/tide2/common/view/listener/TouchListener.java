/*
 * Callback interface that splits touch handling into press, move and release, each returning a
 * boolean. The nested TouchListenerDefaults holds static press and move fallbacks that take the
 * listener explicitly and return false; release has no fallback there.
 */
package io.moreless.tide2.common.view.listener;

import android.view.MotionEvent;
import android.view.View;

public interface TouchListener {
    boolean onPress(View v, MotionEvent event);

    boolean onMove(View v, MotionEvent event);

    boolean onRelease(View v, MotionEvent event);

    final class TouchListenerDefaults {
        @SuppressWarnings("unused")
        public static boolean onPress(TouchListener listener, View v, MotionEvent event) {
            return false;
        }

        @SuppressWarnings("unused")
        public static boolean onMove(TouchListener listener, View v, MotionEvent event) {
            return false;
        }
    }
}
