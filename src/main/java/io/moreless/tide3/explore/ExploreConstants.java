/*
 * Declares an empty final class with no fields or methods.
 */
package io.moreless.tide3.explore;

public final class ExploreConstants {
}
