/*
 * One static poll that lets main-looper posts run between checks of a condition.
 */
package io.moreless.tide2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits of the job tests: the app's work runs on real worker threads and posts back to the main looper. */
public final class JobWaits {
    private JobWaits() {
    }

    /** Idles the main looper until done holds, at most 15 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 300 rounds with a 50 ms sleep each give the 15 s; on timeout it returns without failing,
        // after one last idle.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
