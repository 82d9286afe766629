/*
 * Empty marker type used as a placeholder list item.
 */
package io.moreless.tide3.scene.manager;

public final class Placeholder {
}
