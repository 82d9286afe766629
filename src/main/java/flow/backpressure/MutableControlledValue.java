/*
 * Adds bounded writes to a holder of a read-only value.
 */
package flow.backpressure;

public interface MutableControlledValue extends ValueHolder {
    void setValue(double value) throws ValueOutOfBoundsException;
}
