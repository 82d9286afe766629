/*
 * Answers which platform features the running SDK level supports, through one shared instance that
 * the private constructor makes the only one.
 */
package io.moreless.tide2.core

import android.os.Build

/** What the running Android version supports. */
class DeviceCapabilities private constructor() {

    /** Home and lock screen wallpapers can be set separately (WallpaperManager flags, API 24). */
    fun supportsWallpaperFlags(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    companion object {
        @JvmStatic
        val instance = DeviceCapabilities()
    }
}
