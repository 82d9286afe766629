/*
 * Keeps the registered push channels in registration order and, on each sync, asks every enabled
 * channel to upload the stored reminders.
 */
package io.moreless.tide2.download

import android.content.Context
import io.moreless.tide2.receiver.HuaweiPushService
import nl.komponents.kovenant.Promise

/**
 * The push channels that carry the reminders to the server: each registered feature uploads the
 * stored reminders with its push token when the features are synced (after a token fetch or a
 * token change).
 */
object FeatureRegistry {

    /** A push channel that can upload the reminders. */
    interface Feature {
        fun isEnabled(context: Context): Boolean

        fun syncReminders(context: Context): Promise<Unit, Exception>
    }

    /**
     * A LinkedHashSet keeps registration order and ignores a feature registered twice, judged by
     * equals.
     */
    private val features = LinkedHashSet<Feature>()

    @Synchronized
    fun register(feature: Feature) {
        features.add(feature)
    }

    /** Every enabled feature uploads the reminders; failures are left to each feature. */
    fun syncFeatures(context: Context) {
        // The copy is taken under the lock and the uploads run outside it, so a register call
        // during a sync neither waits for the uploads nor disturbs the iteration.
        val registered = synchronized(this) { features.toList() }
        // The returned promises are not awaited here.
        registered.filter { it.isEnabled(context) }.forEach { it.syncReminders(context) }
    }

    fun isHuaweiDevice(): Boolean = CommonUtils.isHuawei()

    /** Huawei push counts as set up once it has handed out a token. */
    fun isPushInitialized(context: Context): Boolean =
        !HuaweiPushService.companion.pushToken.isNullOrEmpty()
}
