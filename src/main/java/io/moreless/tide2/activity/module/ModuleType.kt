package io.moreless.tide2.activity.module

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import io.moreless.tide2.activity.HomeActivity

/**
 * The modules that HomeActivity can open from outside (shortcuts, notifications, links). Each
 * key is the value of HomeActivity's "toModule" extra, which HomeActivity.route matches against
 * its tabs.
 */
enum class ModuleType(val key: String) {
    FOCUS("focus"),
    SLEEP("sleep"),
    NAP("nap"),
    BREATH("breath");

    companion object {
        /** The extra HomeActivity.handleFromNotify reads (its EXTRA_MODULE). */
        private const val EXTRA_MODULE = "toModule"

        fun fromKey(key: String?): ModuleType? = values().firstOrNull { it.key == key }

        @JvmStatic
        fun createIntent(context: Context, type: ModuleType): Intent =
            Intent(context, HomeActivity::class.java)
                .putExtra(EXTRA_MODULE, type.key)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        @JvmStatic
        fun createPendingIntent(context: Context, type: ModuleType): PendingIntent =
            PendingIntent.getActivity(
                context, type.ordinal, createIntent(context, type),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
    }
}
