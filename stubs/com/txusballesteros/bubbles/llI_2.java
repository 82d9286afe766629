// Stand-in for the app's fork of "Bubbles for Android" (com.txusballesteros.bubbles), which no
// registry serves: the kinds of floating dialog the fork can show. Names kept as the callers use them.
package com.txusballesteros.bubbles;

public enum llI_2 {
    FOCUS_COMPLETED,
    FOCUS_TAKE_BREAK,
    FOCUS_WARN,
    FOCUS_FAILED,
    SLEEP_WAKEUP,
    SLEEP_SHAKE
}
