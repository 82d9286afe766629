package io.moreless.tide2.util2;

import android.graphics.Rect;

/**
 * Layout-direction-aware helpers. Direction 1 means left-to-right start; any other value is
 * treated as right-to-left.
 */
public final class RectUtils {
   public static final int startOf(Rect rect, int direction) {
      int result;
      if(direction == 1) {
         result = rect.left;
      } else {
         result = rect.right;
      }

      return result;
   }

   public static final int endOf(Rect rect, int direction) {
      int result;
      if(direction == 1) {
         result = rect.right;
      } else {
         result = rect.left;
      }

      return result;
   }

   public static final void alignBottomTo(Rect rect, int bottom) {
      // Moves the rect without resizing, so its bottom edge lands on bottom.
      rect.offsetTo(rect.left, bottom - rect.height());
   }

   public static final void alignLeftTo(Rect rect, int left) {
      rect.offsetTo(left, rect.top);
   }

   public static final void alignRightTo(Rect rect, int right) {
      // Keeps width, so right edge lands on right, e.g. width 30 and right 100 give left 70.
      rect.offsetTo(right - rect.width(), rect.top);
   }

   /**
    * Start is the left edge for direction 1 and the right edge otherwise.
    */
   public static final void alignStartTo(Rect rect, int start, int direction) {
      if(direction == 1) {
         alignLeftTo(rect, start);
      } else {
         alignRightTo(rect, start);
      }

   }

   /**
    * End is the right edge for direction 1 and the left edge otherwise.
    */
   public static final void alignEndTo(Rect rect, int end, int direction) {
      if(direction == 1) {
         alignRightTo(rect, end);
      } else {
         alignLeftTo(rect, end);
      }

   }

   public static final void alignTopTo(Rect rect, int top) {
      rect.offsetTo(rect.left, top);
   }
}
