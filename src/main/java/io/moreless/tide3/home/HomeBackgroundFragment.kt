/*
 * Shows one scene's background page on the home screen and keeps its lock, pause and play/pause
 * toggle overlays in step with the scene player. onViewCreated loads the image, wires the touch
 * handlers and observers, and registers with EventBus, and onDestroyView unregisters.
 * updatePlayState is the one routine that recomputes the overlays. It runs on resume, on player
 * and session events, and whenever the stored scene id changes. The activity-scoped view model
 * supplies the pause flag and the immersive flag, so touch handlers only flip the pause flag and
 * its observer animates the toggle icon.
 */
package io.moreless.tide3.home

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.util.Log
import android.util.Property
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import io.moreless.tide2.R
import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.animation.TranslateYDpProperty
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.download.TideUserManager
import io.moreless.tide2.model.Scene
import io.moreless.tide2.model.event.SessionChangedEvent
import io.moreless.tide2.preferences.scene
import io.moreless.tide2.preferences.AppPreferences.ScenePrefs
import io.moreless.tide2.util.fade
import io.moreless.tide2.util.toIntString
import io.moreless.tide3.base.view.applyVisibility
import io.moreless.tide3.scene.SceneImageLoader
import io.moreless.tide3.scene.ScenePlayer
import io.moreless.tide3.scene.SceneRepositoryProvider
import app.home.fragment.HomeFragment
import app.core.player.event.PlayerStateEvent
import app.util.LiveDataFactory
import kotlinx.android.synthetic.main.layout_immeser_background.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class HomeBackgroundFragment : TideFragment() {
    val viewModel: HomeViewModel by activityViewModels()

    /**
     * This is the view model's loadingLiveData object itself, so all fragments using the same
     * activity view model share one pause flag; lazy delays reading viewModel until first use.
     */
    val pauseState: MutableLiveData<Boolean> by lazy {
        viewModel.loadingLiveData
    }

    private val tag = "HomeBackgroundFragment"

    init {
        Log.d(tag, "init() called")
    }

    /**
     * Throws if the fragment was created without arguments or without a scene in them.
     */
    val scene: Scene
        get() = arguments!!.scene!!

    private fun updatePlayState() {
        val scene = scene
        // Nothing is updated while the fragment has no context.
        context?.let { context ->
            val ins = TideUserManager.instance
            ins.user
            val isValidForPlay = scene.isValidForPlay
            iv_locked.applyVisibility(!isValidForPlay, fade)
            tv_lock.applyVisibility(!isValidForPlay, fade)
            if (!isValidForPlay) {
                // The trial-expired text wins over the scene-pass text, which wins over the
                // plus-expiry text.
                tv_lock.text = context.getText(
                    if (scene.trialExpired) {
                        R.string.scene_trial_expired_alert_title
                    } else if (ins.user?.isScenePassExipredLaterThenPlus() == true) {
                        R.string.scene_sound_pass_expired_alert_title
                    } else {
                        R.string.altert_title_tide_plus_expire_scene
                    }
                )
            }

            val player = SceneRepositoryProvider.instance.get(context)
            // True only when the player is playing and its current scene has this page's id, so
            // another scene playing leaves the play icon here.
            val isCurrentPlaying =
                player.isPlaying && player.currentScene?.id == scene.id
            iv_toggle.setImageResource(
                if (isCurrentPlaying) R.drawable.icon_immersive_pause else R.drawable.icon_immersive_play
            )
            setSceneHighlighted(isCurrentPlaying)
            // The paused marker shows only with no pause requested, a playable scene, this scene
            // current but stopped, and the parent's immersive mode off. A parent that is not a
            // HomeFragment counts as not immersive. Otherwise the marker is hidden as INVISIBLE,
            // which keeps its layout space.
            if (!isPauseRequested && isValidForPlay) {
                val isImmerseOn = (parentFragment as? HomeFragment)?.shouldShowImmerse() == true
                if (!player.isPlaying && scene.id == player.currentScene?.id && !isImmerseOn) {
                    iv_paused.applyVisibility(true, fade)
                } else {
                    iv_paused.applyVisibility(false, fade, View.INVISIBLE)
                }
            } else {
                iv_paused.applyVisibility(false, fade, View.INVISIBLE)
            }
        }
    }

    /**
     * Every registered page, this one included, hides its overlays when a click posts HomeStub,
     * until the next updatePlayState call shows them again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hidePauseIcon(event: HomeStub) {
        iv_paused.applyVisibility(false, fade, View.INVISIBLE)
        iv_locked.applyVisibility(false, fade)
        tv_lock.applyVisibility(false, fade)
    }

    override fun onResume() {
        super.onResume()
        updatePlayState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fade.fade(iv_paused, duration = 250L)
        fade.fade(tv_lock, duration = 250L)
        fade.fade(iv_locked, duration = 250L)
        bindSceneImage()
        // Changing layoutParams in place has no effect until requestLayout, so it is called after
        // setting the bias.
        viewModel.shownLiveData.observe(viewLifecycleOwner, Observer<Boolean> { immersive ->
            (iv_paused.layoutParams as ConstraintLayout.LayoutParams).verticalBias =
                if (immersive) 0.54f else 0.45f
            iv_paused.requestLayout()
        })
        pauseState.observe(viewLifecycleOwner, Observer<Boolean> { paused ->
            if (paused) {
                showToggleAnimation()
            } else {
                hideToggleAnimation()
            }
        })
        // A long press only sets the pause flag when it is not already set, the player is playing
        // and the fragment is resumed; postValue delivers the change on the main thread later.
        v_touch_inter.longTouchListener = {
            if (isPauseRequested.not() && ScenePlayer.instance.isPlaying && isResumed()) {
                pauseState.postValue(true)
            }
        }
        // While paused, a click clears the flag. Otherwise it toggles playback, tells every page
        // to hide its overlays, and logs analytics only for playable scenes.
        v_touch_inter.setOnClickListener {
            if (isPauseRequested && isResumed()) {
                pauseState.postValue(false)
            } else {
                val context = view.context
                scene.onPlayClick(context)
                EventBus.getDefault().post(HomeStub())

                if (scene.isValidForPlay) {
                    AnalyticsTracker.defaultTracker.tracker.onEvent(
                        context.getString(R.string.tracking_on_home_scene_toggle_click),
                        mapOf(
                            context.getString(R.string.tracking_key_scene_id) to scene.id,
                            context.getString(R.string.tracking_map_key_on) to ScenePlayer.instance.isPlaying.not()
                                .toIntString(),
                            context.getString(R.string.tracking_map_key_type) to context.getString(
                                if (ScenePlayer.instance.currentScene?.isMixScene == true) R.string.tracking_map_value_mix_scene else R.string.tracking_map_value_scene
                            ),
                            context.getString(R.string.tracking_value_scene_name) to ScenePlayer.instance.currentScene?.name?.analyzeString()
                        )
                    )
                }
            }
        }
        // Any change to the stored scene id recomputes this page's overlays.
        LiveDataFactory.toLiveData(ScenePrefs.INSTANCE.sceneId)
            .observe(viewLifecycleOwner, Observer<String> { updatePlayState() })
        // Paired with unregister in onDestroyView, so subscribers that touch views only run while
        // the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_immeser_background, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A null value counts as not paused.
     */
    val isPauseRequested: Boolean
        get() = pauseState.value == true

    /**
     * Open so subclasses can load the scene image another way.
     */
    open fun bindSceneImage() {
        SceneImageLoader.loadSceneImage2(scene, iv_scene, this)
    }

    /**
     * Slides iv_toggle from offset 16 to 0 and animates alpha from its current value to 1,
     * together over 350 ms.
     */
    fun showToggleAnimation() {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(iv_toggle, TranslateYDpProperty.INSTANCE as Property<View, Float>, 16f, 0f),
                ObjectAnimator.ofFloat(iv_toggle, View.ALPHA, 1f)
            )
            duration = 350
            start()
        }
    }

    /**
     * Animates from the current offset to 16 and from the current alpha to 0 over 400 ms; the
     * target is assigned after creation.
     */
    fun hideToggleAnimation() {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat<View>(null, TranslateYDpProperty.INSTANCE as Property<View, Float>, 16f).apply { target = iv_toggle },
                ObjectAnimator.ofFloat(null, View.ALPHA, 0f).apply { target = iv_toggle }
            )
            duration = 400
            start()
        }
    }

    /**
     * Open hook; the base version only toggles tracking on iv_scene.
     */
    open fun setSceneHighlighted(enable: Boolean) {
        iv_scene.setTrackingEnabled(enable)
    }

    /**
     * Player state changes trigger a full recompute of the overlays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playerStateChanged(event: PlayerStateEvent) {
        updatePlayState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userChangedEvent(event: SessionChangedEvent) {
        updatePlayState()
    }
}
