/*
 * Phases of a vertical drag that NoteGestureHelper reports to its listener.
 */
package io.moreless.tide3.daily.gesture;

public enum GestureState {
    STOPPED,
    BEGIN,
    RELEASE_UP,
    RELEASE_DOWN
}
