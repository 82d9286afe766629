/*
 * Checked exception thrown by setValue for values outside 0 to 1. Its mask constructor drops the
 * cause when bit 2 is set.
 */
package flow.backpressure;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class ValueOutOfBoundsException extends FlowException {
    public ValueOutOfBoundsException(String message, Throwable cause) {
        super(message, cause);
    }

    public ValueOutOfBoundsException(String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        this(message, (mask & 2) != 0 ? null : cause);
    }
}
