/*
 * Hands every touch on the page root to a GestureDetector and returns its result as whether the
 * touch was consumed.
 */
package io.moreless.tide3.daily.dailynote;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
   final GestureDetector detector;

   @Override
   public final boolean onTouch(View view, MotionEvent ev) {
      return this.detector.onTouchEvent(ev);
   }

   GestureTouchListener(GestureDetector detector) {
      super();
      this.detector = detector;
   }
}
