/*
 * Counts all breath records in the database; it serves as the background task body for the report
 * subtitle.
 */
package io.moreless.tide3.breath.share.activity;

import io.moreless.tide2.database.TideDatabase;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RecordCountProvider extends Lambda implements Function0 {
    public static final RecordCountProvider INSTANCE = new RecordCountProvider();

    public final int count() {
        return TideDatabase.Companion.getInstance().breathDao().count();
    }

    @Override
    public Object invoke() {
        int total = this.count();
        // The count is boxed because invoke returns Object; the subtitle callback reads it back
        // through Number.intValue.
        return Integer.valueOf(total);
    }

    RecordCountProvider() {
        super(0);
    }
}
