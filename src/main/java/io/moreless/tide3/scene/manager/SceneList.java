/*
 * Holds a list of scenes as one list item; the reference is kept as passed in.
 */
package io.moreless.tide3.scene.manager;

import io.moreless.tide2.model.Scene;

import java.util.List;

public final class SceneList {
    private final List<Scene> scenes;

    public final List<Scene> getScenes() {
        return this.scenes;
    }

    public SceneList(List<Scene> scenes) {
        this.scenes = scenes;
    }
}
