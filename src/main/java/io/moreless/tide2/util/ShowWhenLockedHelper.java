/*
 * Singleton that lets an activity show over the lock screen on API 27 and above, where
 * Activity.setShowWhenLocked exists; below that it does nothing.
 */
package io.moreless.tide2.util;

import android.app.Activity;
import android.os.Build;

public final class ShowWhenLockedHelper {
  public static final ShowWhenLockedHelper INSTANCE = new ShowWhenLockedHelper();

  private ShowWhenLockedHelper() {}

  public final void setShowWhenLocked(Activity activity, boolean enabled) {
    if (Build.VERSION.SDK_INT >= 27) {
      activity.setShowWhenLocked(enabled);
    }
  }
}
