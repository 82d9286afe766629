/*
 * Decides whether a focus record is uploaded: always when MarketChannel.checkSecondary is true for
 * the context, otherwise only when the actual duration is over five minutes.
 */
package io.moreless.tide2.helper;

import android.content.Context;

import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.time.Duration;

import java.util.concurrent.TimeUnit;

public final class FocusRecordValidator {

    private static final Duration minDuration;

    static {
        minDuration = new Duration(5, TimeUnit.MINUTES);
        new Duration(5, TimeUnit.SECONDS);
    }

    public static final boolean shouldUpload(FocusRecord record, Context context) {
        if (MarketChannel.INSTANCE.checkSecondary(context)) {
            return true;
        }
        // The comparison is strict, so exactly five minutes is not uploaded.
        return !(record.getActualDuration().compareTo(minDuration) <= 0);
    }
}
