package io.moreless.tide3.scene.item

import io.moreless.tide2.model.Scene

/** The "my mixes" row (layout item_my_mix_scene) showing the saved mixes. */
class MyMixSceneItem(val scenes: List<Scene>)
