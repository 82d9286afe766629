package io.moreless.tide3.snap;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.txusballesteros.bubbles.BubbleWindows;

import io.moreless.tide2.activity.route.ModuleType;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;

public final class SnapIntents {

    /**
     * Both the plain and pending forms resolve the same ModuleType.NAP entry, so every nap
     * entry point lands on the same screen.
     */
    public static final Intent getNapIntent(Context $this$napIntent) {
        return ModuleType.Companion.createIntent($this$napIntent, ModuleType.NAP);
    }

    public static final PendingIntent getNapPendingIntent(Context $this$napPendingIntent) {
        return ModuleType.Companion.createPendingIntent($this$napPendingIntent, ModuleType.NAP);
    }

    /**
     * Removes every bubble and floating dialog before firing the nap PendingIntent. Any failure,
     * including a cancelled PendingIntent, reaches the caller unchecked.
     */
    public static final void sendNap() {
        try {
            new BubbleWindows().removeAll();
            getNapPendingIntent(ApplicationHolder.getApplication()).send();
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
