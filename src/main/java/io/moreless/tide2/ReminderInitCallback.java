package io.moreless.tide2;

import android.app.Application;

import io.moreless.tide2.download.FeatureRegistry;

import lIlI.lIllI;
import lIlI.lllll.ll.llIl_2;

/**
 * Runs after the token fetch and syncs every registered feature, which sends the new token with
 * the reminders.
 */
final class ReminderInitCallback extends llIl_2 implements lIlI.lllll.lI.lIll_2 {
    final Application application;

    ReminderInitCallback(Application application) {
        super(1);
        this.application = application;
    }

    /**
     * The argument carries no data and is ignored.
     */
    public final void scheduleReminders(lIllI it) {
        FeatureRegistry.INSTANCE.syncFeatures(application);
    }

    @Override
    public Object invoke(Object p1) {
        scheduleReminders((lIllI) p1);
        return lIllI.I;
    }
}
