// Stand-in for the app's fork of "Bubbles for Android" (com.txusballesteros.bubbles), which no
// registry serves: a handle on the bubble windows of the app. removeAll() clears every bubble and
// dialog on screen (done before the app is brought forward from a bubble); Dialogs.isShown() tells
// whether a floating dialog is on screen now. The fork's own names are not known; these name what
// the callers use each for.
package com.txusballesteros.bubbles;

public final class BubbleWindows {

    public void removeAll() {
        BubblesManager.removeAll();
    }

    public static final class Dialogs {
        private Dialogs() {
        }

        public static boolean isShown() {
            return BubblesManager.isDialogShown();
        }
    }
}
