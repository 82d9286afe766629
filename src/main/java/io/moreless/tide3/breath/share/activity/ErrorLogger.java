/*
 * Logs a failed task's exception to Logcat under the "BreathReportActivity" tag;
 * BreathReportActivity attaches the shared INSTANCE as the fail handler of its latest-record
 * query.
 */
package io.moreless.tide3.breath.share.activity;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ErrorLogger extends Lambda implements Function1 {

    public final void logError(Exception error) {
        // String.valueOf writes "null" for a null error instead of throwing.
        Log.e("BreathReportActivity", String.valueOf(error));
    }

    @Override
    public Object invoke(Object value) {
        this.logError((Exception) value);
        return Unit.INSTANCE;
    }

    ErrorLogger() {
        super(1);
    }

    public static final ErrorLogger INSTANCE = new ErrorLogger();
}
