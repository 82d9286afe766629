/*
 * A marker type with no state; instances carry no data.
 */
package io.moreless.tide3.explore.adapters;

public final class ExploreSpacer {
}
