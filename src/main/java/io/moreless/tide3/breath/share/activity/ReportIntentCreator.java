/*
 * Builds the intent that opens BreathReportActivity and puts the captured record into a Bundle
 * with setBreathRecord. The activity's initData reads it back with getBreathRecord. Launcher.start
 * creates one of these for each launch.
 */
package io.moreless.tide3.breath.share.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.preferences.BundleArgsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ReportIntentCreator extends Lambda<Intent> implements Function1<Context, Intent> {
    final BreathRecord record;

    public final Intent createIntent(Context context) {
        Bundle args = new Bundle();
        BundleArgsKt.setBreathRecord(args, record);
        // The bundle is attached as extras, which the activity reads through
        // getIntent().getExtras().
        return new Intent(context, BreathReportActivity.class).putExtras(args);
    }

    @Override
    public Intent invoke(Context context) {
        return this.createIntent(context);
    }

    ReportIntentCreator(BreathRecord record) {
        super(1);
        this.record = record;
    }
}
