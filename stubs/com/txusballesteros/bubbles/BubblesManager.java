// Stand-in for the app's fork of "Bubbles for Android" (com.txusballesteros.bubbles), which no
// registry serves: puts bubbles and floating dialogs into the window manager as overlay windows
// and removes them again. initialize() removes every bubble and dialog shown (used when the app comes
// back to the foreground).
package com.txusballesteros.bubbles;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class BubblesManager {

    private static final List<View> shown = new ArrayList<>();

    private final Context context;

    private BubblesManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void addBubble(BubbleLayout bubble, int x, int y) {
        WindowManager.LayoutParams params = overlayParams();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        addView(bubble, params);
    }

    public void showDialog(DialogLayout dialog) {
        WindowManager.LayoutParams params = overlayParams();
        params.gravity = Gravity.CENTER;
        addView(dialog, params);
    }

    /** Removes every bubble and dialog this manager put on screen. */
    public void initialize() {
        removeAll();
    }

    static void removeAll() {
        for (View view : new ArrayList<>(shown)) removeView(view);
    }

    static boolean isDialogShown() {
        for (View view : shown) if (view instanceof DialogLayout) return true;
        return false;
    }

    private void addView(View view, WindowManager.LayoutParams params) {
        if (shown.contains(view)) return;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(view, params);
        shown.add(view);
    }

    static void removeView(View view) {
        if (!shown.remove(view)) return;
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (view.isAttachedToWindow()) windowManager.removeView(view);
    }

    private static WindowManager.LayoutParams overlayParams() {
        int type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public BubblesManager build() {
            return new BubblesManager(context);
        }
    }
}
