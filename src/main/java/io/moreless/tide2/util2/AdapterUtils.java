package io.moreless.tide2.util2;

import android.widget.ArrayAdapter;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class AdapterUtils {
   /**
    * Returns the first position whose item equals the given one by equals (null-aware), or -1 when
    * absent or the adapter is empty.
    */
   public static final <T> int indexOf(ArrayAdapter<T> adapter, T item) {
      Iterator iterator = RangesKt.until(0, adapter.getCount()).iterator();

      Object index;
      while(true) {
         if(!iterator.hasNext()) {
            index = null;
            break;
         }

         index = iterator.next();
         if(Intrinsics.areEqual(adapter.getItem(((Number)index).intValue()), item)) {
            break;
         }
      }

      Integer found = (Integer)index;
      return found != null?found.intValue():-1;
   }
}
