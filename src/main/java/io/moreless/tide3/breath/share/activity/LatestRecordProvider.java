/*
 * Loads the single most recent breath record from the database, or null when none exists.
 * BreathReportActivity runs INSTANCE as a background task when no record came with the intent.
 */
package io.moreless.tide3.breath.share.activity;

import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.BreathRecord;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LatestRecordProvider extends Lambda<BreathRecord> implements Function0<BreathRecord> {

    public final BreathRecord latestRecord() {
        java.util.List<BreathRecord> recent = TideDatabase.Companion.getInstance().breathDao().getRecentRecords(1);
        // An empty result gives null, which the card's setter treats as having no record.
        return recent.isEmpty() ? null : recent.get(0);
    }

    @Override
    public BreathRecord invoke() {
        return latestRecord();
    }

    LatestRecordProvider() {
        super(0);
    }

    public static final LatestRecordProvider INSTANCE = new LatestRecordProvider();
}
