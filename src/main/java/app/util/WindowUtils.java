/*
 * Changes a Window's system bars and fullscreen flag. hideStatusBar and hideSystemBars let content
 * draw behind the bars. From API 30 they hide the bars through WindowInsetsController, and on
 * older versions they fall back to system UI visibility flags. The remaining helpers set or clear
 * FLAG_FULLSCREEN, and exitFullScreen2 also hands the window to the app's other WindowUtils to
 * make it transparent.
 */
package app.util;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowInsetsController;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;


import org.jetbrains.annotations.NotNull;

public final class WindowUtils {
  public static final void hideStatusBar(@NotNull Window window) {
    // Content is laid out under the system bars from here on.
    WindowCompat.setDecorFitsSystemWindows(window, false);
    if (Build.VERSION.SDK_INT >= 30) {
      WindowInsetsController controller = window.getInsetsController();
      // With no controller, the bars are left as they are.
      if (controller != null) {
        controller.hide(WindowInsetsCompat.Type.statusBars());
      }
    } else {
      // Older versions use sticky immersive mode with the navigation bar hidden, and
      // FLAG_FULLSCREEN hides the status bar.
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
      window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

  }

  /**
   * From API 30, the show-transient-bars-by-swipe behavior is set along with hiding the bars. Older
   * versions use visibility flags only.
   */
  public static final void hideSystemBars(@NotNull Window window) {
    WindowCompat.setDecorFitsSystemWindows(window, false);
    if (Build.VERSION.SDK_INT >= 30) {
      WindowInsetsController controller = window.getInsetsController();
      if (controller != null) {
        controller.hide(WindowInsetsCompat.Type.systemBars());
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
      }
    } else {
      // No fullscreen visibility flag is set here, so on older versions only the navigation bar is
      // asked to hide, in non-sticky immersive mode.
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

  }

  public static final void enterFullScreen(@NotNull Window window) {
    Log.d("WindowUtil", "makeFullScreen() called");
    // The same flags apply on every API level and replace any system UI visibility set before.
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  public static final void exitFullScreen2(@NotNull Window window) {
    Log.d("WindowUtil", "exitFullScreen() called");
    // Clears the fullscreen flag first, then passes the window to the other WindowUtils'
    // makeWindowTransparent.
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    io.moreless.tide2.util.WindowUtils.makeWindowTransparent(window);
  }

  public static final void setFullScreenFlag(@NotNull Window window) {
    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  public static final void clearFullScreenFlag(@NotNull Window window) {
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

}
