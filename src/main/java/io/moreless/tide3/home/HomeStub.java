/*
 * Declares an empty final class with no members.
 */
package io.moreless.tide3.home;

public final class HomeStub {
}
