package io.moreless.tide3.scene.item

/** The "start a mix" row (layout item_start_mix_scene) of the scene lists. */
class StartMixSceneItem
