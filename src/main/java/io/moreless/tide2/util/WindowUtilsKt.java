/*
 * Static Java entry points that forward each call unchanged to WindowUtils, so the window setup
 * can be called under the WindowUtilsKt class name.
 */
package io.moreless.tide2.util;

import android.view.Window;

/** The window helpers of WindowUtils under the name the activities call them by. */
public final class WindowUtilsKt {
    private WindowUtilsKt() {
    }

    public static void makeWindowTransparent(Window window) {
        WindowUtils.makeWindowTransparent(window);
    }

    public static void setStatusBarLight(Window window, boolean isLight) {
        WindowUtils.setStatusBarLight(window, isLight);
    }

    public static void setNavigationBarLightMode(Window window, boolean isLight) {
        WindowUtils.setNavigationBarLightMode(window, isLight);
    }
}
