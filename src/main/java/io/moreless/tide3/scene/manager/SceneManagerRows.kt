package io.moreless.tide3.scene.manager

/** A row of the scene manager list that keeps the grid margins (the add-scene row). */
interface SceneManagerItem

/** A header or footer line of the scene manager list. */
interface SceneManagerSection

/** "My scenes" line above the scenes of the scene manager. */
class SceneListHeader : SceneManagerSection

/** The hint line below the scenes of the scene manager. */
class SceneListFooter : SceneManagerSection
