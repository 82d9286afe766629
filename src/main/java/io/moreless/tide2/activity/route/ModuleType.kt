package io.moreless.tide2.activity.route

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import io.moreless.tide2.activity.HomeActivity

/**
 * The modules the home screen can open on arrival: the intent carries the module's key in the
 * "toModule" extra, which HomeActivity reads and routes to the module's screen. Notifications,
 * bubbles and shortcuts use the pending form.
 */
enum class ModuleType(val key: String) {
    FOCUS("focus"),
    SLEEP("sleep"),
    NAP("nap"),
    BREATH("breath");

    companion object {
        fun createIntent(context: Context, target: ModuleType): Intent =
            Intent(context, HomeActivity::class.java)
                .putExtra("toModule", target.key)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        /** One request code per module, so the modules' pending intents do not replace each other. */
        fun createPendingIntent(context: Context, target: ModuleType): PendingIntent =
            PendingIntent.getActivity(
                context, target.ordinal, createIntent(context, target),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
    }
}
