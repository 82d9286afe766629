/*
 * Callback receiving an event together with caller-supplied untyped data.
 */
package net.jalvovia;

public interface EventListener extends NetworkEntity {

    void onEvent(Event event, Object data);
}
