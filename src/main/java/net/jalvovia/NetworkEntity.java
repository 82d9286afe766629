/*
 * Empty marker supertype of the listener and callback interfaces here.
 */
package net.jalvovia;

public interface NetworkEntity {
}
