/*
 * Sends the sleep module's PendingIntent as soon as it is created and then finishes, so it shows
 * no UI of its own; a cancelled intent is rethrown unchecked.
 */
package io.moreless.tide3.sleep;

import android.app.Activity;
import android.os.Bundle;

public final class SleepShortCutActivity extends Activity {
    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            SleepIntents.createPendingIntent(this).send();
            finish();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions (such as PendingIntent.CanceledException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
