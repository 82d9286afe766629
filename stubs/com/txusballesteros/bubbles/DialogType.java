// Stand-in for the app's fork of "Bubbles for Android" (com.txusballesteros.bubbles), which no
// registry serves: the kinds of floating dialog the fork can show.
package com.txusballesteros.bubbles;

public enum DialogType {
    FOCUS_COMPLETED,
    FOCUS_TAKE_BREAK,
    FOCUS_WARN,
    FOCUS_FAILED,
    SLEEP_WAKEUP,
    SLEEP_SHAKE
}
