/*
 * Checked exception type with no fields and no custom constructors, so it carries no message or
 * cause.
 */
package io.moreless.tide2.model.payment;

public final class PlatformUnsupportedException extends Exception {
}
