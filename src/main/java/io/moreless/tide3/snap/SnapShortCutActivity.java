/*
 * Forwards straight to the nap screen without showing anything: on creation it sends the nap
 * PendingIntent and finishes itself.
 */
package io.moreless.tide3.snap;

import android.app.Activity;
import android.os.Bundle;

public final class SnapShortCutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // If send throws, finish is skipped and the exception leaves onCreate unchecked.
            SnapIntents.getNapPendingIntent(this).send();
            this.finish();
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows checked exceptions such as PendingIntent.CanceledException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
