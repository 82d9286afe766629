/*
 * Declares no members, so any class may implement it.
 */
package net.jalvovia;

public interface RequestTag {
}
