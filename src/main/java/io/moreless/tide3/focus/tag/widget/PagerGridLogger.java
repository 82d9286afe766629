/*
 * Writes error and info messages to the Android log under the "PagerGrid" tag only while logging
 * is enabled. It also exposes a static delay and a refresh rate. Nothing in this class changes the
 * three static values.
 */
package io.moreless.tide3.focus.tag.widget;

import android.util.Log;

public class PagerGridLogger {

  private static int delayMillis = 1000;
  /**
   * While this is false, both log methods return before writing anything.
   */
  private static boolean logEnabled = false;
  private static float refreshRate = 60f;

  public static void logError(String message) {
    if (!isLogEnabled()) return;
    Log.e("PagerGrid", message);
  }

  public static void logInfo(String message) {
    if (!isLogEnabled()) return;
    Log.i("PagerGrid", message);
  }

  public static int getDelayMillis() {
    return delayMillis;
  }

  public static boolean isLogEnabled() {
    return logEnabled;
  }

  public static float getRefreshRate() {
    return refreshRate;
  }
}
