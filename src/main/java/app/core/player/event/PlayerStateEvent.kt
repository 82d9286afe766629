package app.core.player.event

/** Posted by the scene session whenever it starts or stops sounding. */
class PlayerStateEvent(val isPlaying: Boolean)
