/*
 * Empty type with no members, held by ExploreGroupEntry as its style.
 */
package io.moreless.tide3.explore.model;

public final class ExploreGroupStyle {

}
