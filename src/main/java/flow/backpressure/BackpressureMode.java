/*
 * Chooses which emitter update builds: coalescing or one delivery per change.
 */
package flow.backpressure;

public enum BackpressureMode {
    BUFFERED,
    ALWAYS
}
