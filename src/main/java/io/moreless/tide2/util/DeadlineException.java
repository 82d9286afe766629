/*
 * Checked exception that failAfterDeadline passes to Kovenant's cancel for a pending promise.
 */
package io.moreless.tide2.util;

public final class DeadlineException extends Exception {}
