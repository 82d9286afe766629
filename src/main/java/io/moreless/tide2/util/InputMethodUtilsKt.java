package io.moreless.tide2.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class InputMethodUtilsKt {
  /**
   * Hide the soft input keyboard.
   */
  public static final void hideKeyboard(View $this$hideKeyboard, int flags) {
    Object systemService = $this$hideKeyboard.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    InputMethodManager imm = (systemService instanceof InputMethodManager) ? (InputMethodManager) systemService : null;
    if (imm != null) {
      // Prefers the focused descendant's window token and falls back to this view's.
      View v = $this$hideKeyboard.findFocus();
      if (v == null) {
        v = $this$hideKeyboard;
      }
      imm.hideSoftInputFromWindow(v.getWindowToken(), flags);
    }
  }

  /**
   * Hide the soft input keyboard.
   */
  public static void hideKeyboard(View $this$hideKeyboard, int flags, int i, Object object) {
    // Bit 1 of i marks flags as omitted, so it defaults to 0.
    if ((i & 1) != 0) {
      flags = 0;
    }

    hideKeyboard($this$hideKeyboard, flags);
  }

  public static final void showKeyboard(EditText $this$showKeyboard) {
    // The view must be focusable and focused, or showSoftInput has no target.
    $this$showKeyboard.setFocusable(true);
    $this$showKeyboard.requestFocus();

    Object systemService = $this$showKeyboard.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    InputMethodManager imm = (systemService instanceof InputMethodManager) ? (InputMethodManager) systemService : null;
    if (imm != null) {
      imm.showSoftInput($this$showKeyboard, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  /**
   * Display the soft input keyboard after [delayMillis] milliseconds.
   */
  public static void showKeyboardDelayed(EditText $this$showKeyboard, long delayMillis, int i, Object object) {
    // Bit 1 of i marks delayMillis as omitted, so it defaults to 200 ms.
    if ((i & 1) != 0) {
      delayMillis = 200L;
    }

    showKeyboardDelayed($this$showKeyboard, delayMillis);
  }

  /**
   * Display the soft input keyboard after [delayMillis] milliseconds.
   */
  public static final void showKeyboardDelayed(EditText $this$showKeyboard, long delayMillis) {
    // Posting delays the request until the view is attached and laid out. The body repeats
    // showKeyboard.
    $this$showKeyboard.postDelayed(new Runnable() {
      @Override
      public final void run() {
        $this$showKeyboard.setFocusable(true);
        $this$showKeyboard.requestFocus();

        Object systemService = $this$showKeyboard.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodManager imm = (systemService instanceof InputMethodManager) ? (InputMethodManager) systemService : null;
        if (imm != null) {
          imm.showSoftInput($this$showKeyboard, InputMethodManager.SHOW_IMPLICIT);
        }
      }
    }, delayMillis);
  }
}
