// Stand-in for the app's fork of "Bubbles for Android" (com.txusballesteros.bubbles), which no
// registry serves: a handle on the bubble windows of the app. lI() clears every bubble and dialog
// on screen (done before the app is brought forward from a bubble); ll.I() tells whether a
// floating dialog is on screen now. Names kept as the callers use them.
package com.txusballesteros.bubbles;

import android.content.Context;

public final class lIIl_2 {

    private final Context context;

    public lIIl_2(Context context) {
        this.context = context;
    }

    public lIIl_2() {
        this(null);
    }

    /** Kotlin default-argument form: a null context means the application. */
    public lIIl_2(Context context, int mask, Object marker) {
        this((mask & 1) != 0 ? null : context);
    }

    public void lI() {
        BubblesManager.removeAll();
    }

    public static final class ll {
        private ll() {
        }

        public static boolean I() {
            return BubblesManager.isDialogShown();
        }
    }
}
