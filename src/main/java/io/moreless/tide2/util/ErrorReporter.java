/*
 * Single shared callback that forwards a promise's failure to the default analytics tracker;
 * reportErrors registers it as a fail handler, and invoke casts its argument to Exception.
 */
package io.moreless.tide2.util;

import io.moreless.tide2.AnalyticsTracker;

final class ErrorReporter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final ErrorReporter INSTANCE = new ErrorReporter();

    public final void report(Exception error) {
        AnalyticsTracker.defaultTracker.getTracker().onError(error);
    }

    ErrorReporter() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        report((Exception) o);
        return kotlin.Unit.INSTANCE;
    }
}
