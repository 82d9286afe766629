/*
 * Ties player state events to the fragment's visible lifetime: it registers with the default event
 * bus on start and unregisters on stop, so a stopped page gets no updates.
 */
package io.moreless.tide3.home

import app.core.player.event.PlayerStateEvent
import io.moreless.tide2.base.TideFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A page of the home tab that follows the scene player: while it is started it is registered on
 * the event bus and each player state change reaches [onPlayerStateChanged] on the main thread.
 */
abstract class HomeContentFragment : TideFragment() {

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Public because the event bus calls it; it only passes the playing flag on to the subclass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playerStateChanged(event: PlayerStateEvent) {
        onPlayerStateChanged(event.isPlaying)
    }

    /** The player started (true) or stopped (false). */
    protected abstract fun onPlayerStateChanged(playing: Boolean)
}
