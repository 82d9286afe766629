/*
 * Builds plain and pending intents that open the breath module through the shared ModuleType
 * router.
 */
package io.moreless.tide3.breath;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import io.moreless.tide2.activity.route.ModuleType;

public final class BreathIntents {
    /**
     * action is ignored; the intent always targets ModuleType.BREATH.
     */
    public static final Intent createIntent(Context context, String action) {
        return ModuleType.Companion.createIntent(context, ModuleType.BREATH);
    }

    public static Intent createIntent$default(Context context, String action, int mask, Object marker) {
        // When bit 0 of mask is set, the caller left action out and the MAIN action is
        // substituted; other mask bits and marker have no effect.
        return createIntent(context, (mask & 1) != 0 ? "android.intent.action.MAIN" : action);
    }

    public static final PendingIntent createPendingIntent(Context context, String action) {
        return ModuleType.Companion.createPendingIntent(context, ModuleType.BREATH);
    }

    public static PendingIntent createPendingIntent$default(Context context, String action, int mask, Object marker) {
        // Same mask rule as createIntent$default; BreathService and BreathShortCutActivity both
        // call it with mask 1 and a null action.
        return createPendingIntent(context, (mask & 1) != 0 ? "android.intent.action.MAIN" : action);
    }
}
