/*
 * Trampoline activity that fires the breath module's pending intent and finishes at once, showing
 * no UI of its own.
 */
package io.moreless.tide3.breath;

import android.app.Activity;
import android.os.Bundle;

public final class BreathShortCutActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            BreathIntents.createPendingIntent$default(this, null, 1, null).send();
            finish();
        } catch (Throwable e) {
            // Any failure, including a checked exception thrown by PendingIntent.send, leaves
            // onCreate unwrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
