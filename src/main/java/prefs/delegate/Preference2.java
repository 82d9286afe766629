/*
 * Typed preference contract; write returns whether the staged edit should be applied.
 */
package prefs.delegate;

import android.content.SharedPreferences;

public interface Preference2<T> {
   T read(SharedPreferences readFrom);

   boolean write(SharedPreferences.Editor writeTo, T data);

   boolean contains(SharedPreferences preferences);
}
