/*
 * Empty marker type for the "more scenes" entry in a list.
 */
package io.moreless.tide3.scene.manager;

public final class MoreItem {
}
