/*
 * Receives a value object and decides when its callback sees it.
 */
package flow.backpressure;

// Emitter interface
interface Emitter {
    void emit(ControlledValue controlledValue);
}
