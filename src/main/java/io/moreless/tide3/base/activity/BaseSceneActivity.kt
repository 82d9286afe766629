/*
 * Base for full-screen scene activities. onCreate inflates the subclass layout, wires the optional
 * app icon and observes the stored scene id as Scene updates. It then registers on the default
 * EventBus and draws the current play state once. Player events redraw it on the main thread until
 * onDestroy unregisters. The open hooks do nothing by default.
 */
package io.moreless.tide3.base.activity

import android.os.Bundle
import android.view.View
import app.core.player.event.PlayerStateEvent
import app.util.LiveDataFactory
import io.moreless.tide2.R
import io.moreless.tide2.activity.BaseActivity
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.getSceneLiveData
import io.moreless.tide2.preferences.AppPreferences
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Full-screen activity over the current scene (lock screens): shows the layout [getContainerId],
 * follows the selected scene ([onSceneChanged]) and the player state ([updatePlayState]); the app
 * icon calls [onAppClicked].
 */
abstract class BaseSceneActivity : BaseActivity() {

    /** Layout of the screen. */
    abstract fun getContainerId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContainerId())
        // A layout without iv_app simply gets no click handling.
        findViewById<View>(R.id.iv_app)?.setOnClickListener { onAppClicked() }
        getSceneLiveData(LiveDataFactory.toLiveData(AppPreferences.ScenePrefs.INSTANCE.sceneId))
            .observe(this) { scene -> if (scene != null) onSceneChanged(scene) }
        EventBus.getDefault().register(this)
        // Called once here so the screen shows the current state before any event arrives.
        updatePlayState()
    }

    override fun onDestroy() {
        // This balances the register call in onCreate; EventBus keeps every registered subscriber
        // referenced until it is unregistered.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** Shows whether the scene is playing. */
    open fun updatePlayState() {}

    open fun onSceneChanged(scene: Scene) {}

    /** The app icon was tapped. */
    open fun onAppClicked() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playerStateChanged(event: PlayerStateEvent) {
        updatePlayState()
    }
}
