/*
 * Holds one Scene together with a selected flag that callers can flip through setSelected while
 * the scene itself stays fixed; component1 and component2 return the scene and the flag for
 * destructuring.
 */
package io.moreless.tide3.scene.mix;

import io.moreless.tide2.model.Scene;

public final class SceneSelection {
    private final Scene scene;
    private boolean selected;

    public SceneSelection(Scene scene, boolean selected) {
        this.scene = scene;
        this.selected = selected;
    }

    public final Scene getScene() {
        return this.scene;
    }

    public final boolean getSelected() {
        return this.selected;
    }

    public final void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    public final Scene component1() {
        return this.scene;
    }

    public final boolean component2() {
        return this.selected;
    }
}
