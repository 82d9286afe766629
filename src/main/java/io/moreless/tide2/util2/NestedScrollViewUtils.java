package io.moreless.tide2.util2;

import androidx.core.widget.NestedScrollView;

import io.moreless.tide2.R;
public final class NestedScrollViewUtils {
   // A single dispatcher is kept in the view's tag so that several listeners can be attached
   public static final void addOnScrollChangeListener(NestedScrollView view, NestedScrollView.OnScrollChangeListener listener) {
      Object tag = view.getTag(R.id.extra_tag_view_onscrollchangelisteners);
      // A tag of any other type is overwritten with a new dispatcher.
      ScrollChangeDispatcher dispatcher = (ScrollChangeDispatcher)(!(tag instanceof ScrollChangeDispatcher) ? null : tag);
      if(dispatcher == null) {
         dispatcher = new ScrollChangeDispatcher();
         view.setTag(R.id.extra_tag_view_onscrollchangelisteners, dispatcher);
         view.setOnScrollChangeListener(dispatcher);
      }

      dispatcher.addListener(listener);
   }
}
