/*
 * Lists the timer modules and builds what opens one: an intent to HomeActivity, named by its class
 * string and carrying the module key, and a pending intent around it. Pending intents use 100 plus
 * the declaration index as their request code, e.g. FOCUS 100 and BREATH 103. Reordering the
 * constants therefore changes the codes.
 */
package io.moreless.tide2.activity.route

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * The timer modules the home screen can open. An intent for one goes to HomeActivity with the
 * module key in its "toModule" extra; HomeActivity.route then opens that module's screen (or
 * warns that another module is running).
 */
enum class ModuleType(val key: String) {
    FOCUS("focus"),
    SLEEP("sleep"),
    NAP("nap"),
    BREATH("breath");

    companion object {
        private const val HOME_ACTIVITY = "io.moreless.tide2.activity.HomeActivity"
        private const val EXTRA_MODULE = "toModule"

        /**
         * Case-sensitive match; a null or unknown key gives null, as do the tab host names
         * SchemeHost passes in.
         */
        fun fromKey(key: String?): ModuleType? = values().firstOrNull { it.key == key }

        /**
         * Clear-top brings an existing HomeActivity forward and closes the screens above it, and
         * new-task lets a non-activity context use the intent.
         */
        @JvmStatic
        fun createIntent(context: Context, target: ModuleType): Intent =
                Intent().setClassName(context, HOME_ACTIVITY)
                        .putExtra(EXTRA_MODULE, target.key)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        /** One request code per module, so the pending intents of two modules never replace each other. */
        @JvmStatic
        fun createPendingIntent(context: Context, target: ModuleType): PendingIntent =
                PendingIntent.getActivity(context, 100 + target.ordinal, createIntent(context, target),
                        PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
