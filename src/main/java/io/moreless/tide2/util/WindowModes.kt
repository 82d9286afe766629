/*
 * Window helpers for immersive and translucent modes, built on the deprecated system-UI and window
 * flags. hideSystemUI replaces all system-UI visibility flags at once. The other helpers add or
 * clear a single window flag and leave the rest as they were.
 */
package io.moreless.tide2.util

import android.view.View
import android.view.Window
import android.view.WindowManager

/** Hides the status and navigation bars; they come back for a while on a swipe from the edge. */
@Suppress("DEPRECATION")
fun Window.hideSystemUI() {
    // The LAYOUT flags keep content laid out as if the bars were hidden, so it does not move when
    // the bars reappear after an edge swipe.
    decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN)
}

/** The window covers the whole screen, status bar area included. */
@Suppress("DEPRECATION")
fun Window.setFullScreen() {
    addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

/** Turns the translucent navigation bar on or off. */
@Suppress("DEPRECATION")
fun Window.setTransLucentNavigation(translucent: Boolean) {
    if (translucent) addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    else clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
}

/** Turns the translucent status bar on or off. */
@Suppress("DEPRECATION")
fun Window.setTransLucentStatus(translucent: Boolean) {
    if (translucent) addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    else clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
}
