/*
 * Forwards a push-token change to FeatureRegistry.syncFeatures with the same context.
 */
package io.moreless.tide2.download

import android.content.Context

/** Reacts to a new push token: the reminders are uploaded again with it. */
object PushTokenManager {
    fun onPushTokenChanged(context: Context) {
        FeatureRegistry.syncFeatures(context)
    }
}
