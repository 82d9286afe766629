/*
 * Holds scene colors and tags as bound from JSON: an array of mask colors, one primary color and a
 * list of tags.
 */
package io.moreless.tide2.scene.appearance;

import io.moreless.tide2.annotation.RgbaColor;

import java.util.List;

import com.squareup.moshi.Json;

public final class SceneAppearance {
    @RgbaColor
    @Json(name = "scene_masks")
    private int[] sceneMasks;
    @RgbaColor
    @Json(name = "primary_color")
    private int primaryColor;
    @Json(name = "tags")
    private List<String> tags;

    public final int getPrimaryColor() {
        return this.primaryColor;
    }

    /**
     * Returns the held array itself, so any change a caller makes to it shows up in this object.
     */
    public final int[] getSceneMasks() {
        return this.sceneMasks;
    }

    public final List<String> getTags() {
        return this.tags;
    }
}
