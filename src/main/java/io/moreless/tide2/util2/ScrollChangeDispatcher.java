/*
 * Fans one NestedScrollView scroll callback out to every listener added so far, in insertion
 * order. NestedScrollViewUtils stores one dispatcher per view in a tag, so several listeners can
 * share the view's single listener slot.
 */
package io.moreless.tide2.util2;

import androidx.core.widget.NestedScrollView;

import java.util.Iterator;
import java.util.LinkedList;

final class ScrollChangeDispatcher
implements NestedScrollView.OnScrollChangeListener {
   private final LinkedList<NestedScrollView.OnScrollChangeListener> listeners = new LinkedList<>();

   public ScrollChangeDispatcher() {
   }

   public final void addListener(NestedScrollView.OnScrollChangeListener listener) {
      // Duplicates are kept, so adding the same listener twice calls it twice.
      this.listeners.add(listener);
   }

   @Override
   public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
      Iterator<NestedScrollView.OnScrollChangeListener> iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         iterator.next().onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
      }

   }
}
