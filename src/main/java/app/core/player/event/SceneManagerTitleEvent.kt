package app.core.player.event

/** An action of the scene manager title bar (1 = edit), posted by its edit button. */
class SceneManagerTitleEvent(val action: Int)
