/*
 * Declares an empty final class in the home package, without members.
 */
package io.moreless.tide3.home;

public final class HomeUtils {
}
