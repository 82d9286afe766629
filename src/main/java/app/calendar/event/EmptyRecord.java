/*
 * Declares another empty final type that holds no state at all.
 */
package app.calendar.event;

public final class EmptyRecord {}
