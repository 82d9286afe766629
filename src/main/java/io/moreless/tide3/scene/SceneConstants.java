/*
 * An empty final class with no fields, methods or constants.
 */
package io.moreless.tide3.scene;

public final class SceneConstants {
}
