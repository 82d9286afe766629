/*
 * Static helpers that build the sleep module's Intent and PendingIntent through ModuleType.SLEEP,
 * and start a sleep session from anywhere in the process.
 */
package io.moreless.tide3.sleep;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.txusballesteros.bubbles.BubbleWindows;

import io.moreless.tide2.activity.route.ModuleType;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;

public final class SleepIntents {
    public static final Intent createIntent(Context context) {
        return ModuleType.Companion.createIntent(context, ModuleType.SLEEP);
    }

    public static final PendingIntent createPendingIntent(Context context) {
        return ModuleType.Companion.createPendingIntent(context, ModuleType.SLEEP);
    }

    public static final void startSleep() {
        try {
            // All bubble windows are removed before the sleep screen opens. The application
            // context is used, so no activity is needed.
            new BubbleWindows().removeAll();
            createPendingIntent(ApplicationHolder.getApplication()).send();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions (such as PendingIntent.CanceledException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
