/*
 * Runs the full UMeng start with the application context, the same body the startup module runs.
 */
package io.moreless.tide2.sdk

import io.moreless.tide2.TideApplication
import io.moreless.tide2.init.UMengInitializer

/**
 * Starts the outside SDKs that may only run once the user has agreed to the privacy policy; at
 * application start they are only pre-initialised.
 */
object SdkInitializer {
    @JvmStatic
    fun init() {
        UMengInitializer.onCreate(TideApplication.appContext)
    }
}
