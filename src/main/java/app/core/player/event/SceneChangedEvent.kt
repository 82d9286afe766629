package app.core.player.event

/** Posted by the scene session when another scene becomes current. */
class SceneChangedEvent
