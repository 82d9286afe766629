/*
 * Holds one name string, readable only through getName.
 */
package io.moreless.tide3.scene;

public final class SceneInfo {
    private String name;

    public final String getName() {
        return this.name;
    }
}
