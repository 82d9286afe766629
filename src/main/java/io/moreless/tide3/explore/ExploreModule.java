/*
 * Declares an empty final class with no members.
 */
package io.moreless.tide3.explore;

public final class ExploreModule {
}
