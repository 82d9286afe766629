/*
 * Declares an empty final class with no fields or methods.
 */
package io.moreless.tide3.sleep.alarm;

public final class SleepStateRegistry {
}
