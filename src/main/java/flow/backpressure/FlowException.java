/*
 * Checked base exception carrying a message and optional cause.
 */
package flow.backpressure;

public class FlowException extends Exception {
    public FlowException(String message, Throwable cause) {
        super(message, cause);
    }
}
