/*
 * Marker type with no members, passed to EventListener.onEvent.
 */
package net.jalvovia;

public interface Event {
}
