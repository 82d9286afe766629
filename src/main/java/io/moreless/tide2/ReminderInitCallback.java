/*
 * Success callback for the token fetch that ignores its Unit argument and asks FeatureRegistry to
 * sync features for the stored application.
 */
package io.moreless.tide2;

import android.app.Application;

import io.moreless.tide2.download.FeatureRegistry;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

final class ReminderInitCallback extends Lambda implements kotlin.jvm.functions.Function1 {
    final Application application;

    ReminderInitCallback(Application application) {
        super(1);
        this.application = application;
    }

    public final void scheduleReminders(Unit it) {
        FeatureRegistry.INSTANCE.syncFeatures(application);
    }

    @Override
    public Object invoke(Object unit) {
        scheduleReminders((Unit) unit);
        // Returns Unit.INSTANCE, as a Kotlin Function1 producing Unit must.
        return Unit.INSTANCE;
    }
}
