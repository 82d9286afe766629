/*
 * Exposes the read-only view of a controlled value.
 */
package flow.backpressure;

public interface ValueHolder {
    ControlledValue getControlledValue();
}
