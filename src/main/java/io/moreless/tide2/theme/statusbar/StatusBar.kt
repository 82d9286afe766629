/*
 * Lets the content draw under the status bar by making the window transparent and clearing the bar
 * colour.
 */
package io.moreless.tide2.theme.statusbar

import android.app.Activity
import android.graphics.Color
import io.moreless.tide2.util.makeWindowTransparent
import io.moreless.tide2.util.setStatusBarLight

/** Full-bleed screens: the status bar is transparent over the content, with light icons. */
fun Activity.applyStatusBar() {
    window.makeWindowTransparent()
    window.statusBarColor = Color.TRANSPARENT
    window.setStatusBarLight(false)
}
