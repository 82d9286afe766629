/*
 * Enumerates the eight states of a sleep timer, from IDLE to SNOOZE.
 */
package app.sleep.timer;

public enum SleepState {
    IDLE,
    BEFORE_START,
    START,
    SLEEP,
    PREWAKE,
    WAKE,
    ALARM,
    SNOOZE;

}
