/*
 * Stateless function object returning how many meditation records the database holds; initData
 * runs it as a background task and shows the result in the subtitle.
 */
package io.moreless.tide3.meditation.share.activity;

import io.moreless.tide2.database.TideDatabase;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RecordCountProvider extends Lambda implements Function0 {
    public static final RecordCountProvider INSTANCE = new RecordCountProvider();

    public final int getRecordCount() {
        return TideDatabase.Companion.getInstance().meditationDao().count();
    }

    RecordCountProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Integer.valueOf(getRecordCount());
    }
}
