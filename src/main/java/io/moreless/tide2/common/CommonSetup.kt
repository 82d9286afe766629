/*
 * Hands the Application to PresetUtils.insertScenes as its only step; JvmStatic lets Java call
 * CommonSetup.init without going through INSTANCE.
 */
package io.moreless.tide2.common

import android.app.Application
import io.moreless.tide2.download.PresetUtils

/**
 * Setup shared by every start of the main process: the preset scenes are put into the database
 * (first start, or after a preset reset) and the scene update and download work is queued.
 */
object CommonSetup {
    @JvmStatic
    fun init(application: Application) {
        PresetUtils.insertScenes(application)
    }
}
