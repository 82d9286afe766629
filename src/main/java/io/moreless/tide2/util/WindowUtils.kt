/*
 * Window and Context extensions for edge-to-edge layout: they read screen and window sizes, set
 * system bar colours and light or dark bar icons, and allow drawing into the display cutout.
 * makeWindowEdgeToEdge chooses between the translucent and the transparent setup by SDK level, and
 * both setups end by letting content lay out behind the system bars. The light-bar helpers use the
 * decor view's system UI flags where the SDK supports them, and otherwise change bar colours
 * through the colour setters here.
 */
@file:JvmName("WindowUtils")

package io.moreless.tide2.util

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

import io.moreless.tide3.base.view.setSystemUiFlag

/**
 * Uses the decor view's size once it has been laid out. Before the first layout its width and
 * height are 0, so the display's real size, system bars included, is returned instead.
 */
fun Window.getWindowSize(): Point {
    return if (decorView.width > 0 && decorView.height > 0) {
        Point(decorView.width, decorView.height)
    } else {
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getRealSize(size)
        size
    }
}

fun Window.getNavigationBarColor(): Int {
    return navigationBarColor
}

fun Context.getScreenHeight(): Int {
    return getRealScreenSize().y
}

/** The shorter side of the real screen, in pixels. */
val Context.shortSizeOfScreen: Int
    get() = getRealScreenSize().let { minOf(it.x, it.y) }

fun Context.getScreenWidth(): Int {
    return getRealScreenSize().x
}

fun Window.makeWindowTransparent() {
    // The translucent flags are cleared because they override the bar colours, and drawing system
    // bar backgrounds is what lets the zero colours below take effect.
    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    setStatusBarColor(0)
    setNavigationBarColor(0)
    // Content then lays out behind the status and navigation bars, which stay fully transparent.
    androidx.core.view.WindowCompat.setDecorFitsSystemWindows(this, false)
}

fun Window.makeWindowTranslucent() {
    addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    // From Lollipop on, the bars are also given transparent colours and the background-drawing
    // flag is cleared, which leaves the translucent flags in control of the bars.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        setStatusBarColor(0)
        setNavigationBarColor(0)
    }
    androidx.core.view.WindowCompat.setDecorFitsSystemWindows(this, false)
}

fun Window.getStatusBarColor(): Int {
    return statusBarColor
}

fun Window.setNavigationBarLight(isLight: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        decorView.setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, isLight)
    } else if (Color.alpha(getNavigationBarColor()) == 0) {
        setNavigationBarColor(
            androidx.core.graphics.ColorUtils.setAlphaComponent(
                if (isLight) {
                    Color.WHITE
                } else {
                    Color.BLACK
                }, 0
            )
        )
    }
}

fun Window.setStatusBarLight(isLight: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        decorView.setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, isLight)
    } else if (Color.alpha(getStatusBarColor()) == 0) {
        setStatusBarColor(
            androidx.core.graphics.ColorUtils.setAlphaComponent(
                if (isLight) {
                    Color.WHITE
                } else {
                    Color.BLACK
                }, 0
            )
        )
    }
}

/**
 * The real size includes the areas taken by system bars, so it can be, for example, 1080 by 2340
 * on a phone whose app area is shorter.
 */
fun Context.getRealScreenSize(): Point {
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val point = Point()
    wm.defaultDisplay.getRealSize(point)
    return point
}

fun Window.enableDisplayCutoutLayout() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // Short-edges mode lets the window extend into a cutout on the short edges of the screen.
        attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}

fun Window.setNavigationBarLightMode(isLight: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        decorView.setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, isLight)
    } else {
        // Unlike setNavigationBarLight, this sets an opaque white or black bar whatever the
        // current colour is.
        setNavigationBarColor(
            if (isLight) {
                Color.WHITE
            } else {
                Color.BLACK
            }
        )
    }
}

fun Window.setNavigationBarColor(color: Int) {
    navigationBarColor = color
}

fun Window.makeWindowEdgeToEdge() {
    // Before Lollipop the bar colours cannot be set, so the translucent flags are used instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        makeWindowTranslucent()
    } else {
        makeWindowTransparent()
    }
}

fun Window.setStatusBarColor(color: Int) {
    statusBarColor = color
}
