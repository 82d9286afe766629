/*
 * Drives the sleep story player screen: it fills the layout from SleepStoryController's current
 * story and track, forwards button taps and seek-bar drags to the controller, and logs each action
 * with the analytics tracker. Once the view exists, onActivityCreated2 binds data and listeners
 * and registers fade animators on visibilityAnimator. showControls then uses those animators to
 * reveal the title and story container and posts hideControlsRunnable to fade them out later.
 * controlsHidden is shared by that runnable, showControls and dispatchBackPress. The
 * create*Animator and createTransition2 overrides supply the animations for entering, leaving and
 * switching between module states.
 */
package io.moreless.tide3.sleepstory

import io.moreless.tide2.util.openOverlaySettings
import io.moreless.tide2.util.canDrawOverlays
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.tencent.mars.xlog.Log

import io.moreless.tide2.AnalyticsTracker
import io.moreless.tide2.R
import io.moreless.tide2.announcement.dialog.AlertDialogFactory
import io.moreless.tide2.common.view.TideButton
import io.moreless.tide2.animation.CenterAlignProperty
import io.moreless.tide2.animation.TranslateYDpProperty
import io.moreless.tide2.feedback.activity.FeedbackActivity
import io.moreless.tide2.download.MarketChannel
import io.moreless.tide2.util.getScreenWidth
import io.moreless.tide2.util.showDialogSafely
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.base.view.MultiLineTextView
import io.moreless.tide3.base.view.applyVisibility
import io.moreless.tide3.base.view.setSeekBarEnabled
import io.moreless.tide3.explore.view.ColorUtils
import io.moreless.tide3.home.common.view.trackimage.TrackImageView
import io.moreless.tide3.sleep.StarryView
import io.moreless.tide3.sleepstory.state.FinishedModule
import io.moreless.tide3.sleepstory.state.MeditationPauseModule

import kotlin.math.roundToInt

class SleepStoryPlayerFragment : BaseModuleFragment() {

    private val tag: String = "SleepStoryPlayerFragment"

    /**
     * Set to true only by hideControlsRunnable and back to false by showControls; while it is
     * true, the next back press just reveals the controls.
     */
    var controlsHidden = false
    /**
     * Holds the SleepStoryController singleton itself, so every instance of this fragment talks to
     * the same controller state.
     */
    private val playerModel: SleepStoryController = SleepStoryController

    // Hides the title and the story container once the delay posted by showControls() ends.
    private val hideControlsRunnable = Runnable {
        // Uses view? rather than requireView() because the runnable is posted with a delay and may
        // run after the view is gone; in that case only the flag changes.
        controlsHidden = true
        view?.findViewById<FrameLayout>(R.id.cl_sleepstory_container)?.applyVisibility(
            false,
            visibilityAnimator
        )
        view?.findViewById<LinearLayout>(R.id.ll_title)?.applyVisibility(
            false,
            visibilityAnimator
        )
    }

    /**
     * True from the start to the end of a touch drag on the seek bar; it changes only while the
     * seek listener is installed.
     */
    var seeking = false
    /**
     * Does nothing when the fragment has no context. The positive button sends the user to the
     * system overlay settings, and the dialog is shown under the tag "minimize.permission".
     */
    private fun showMinimizePermissionDialog() {
        context?.let {
            AlertDialogFactory.newInstance(it,
                R.string.alert_title_minimize_permission,
                R.string.sleepstory_minimiz_permission_alert_content,
                R.string.general_action_allow
            ).apply {
                setPositiveAction {
                    it.openOverlaySettings()
                }
                showDialogSafely(it, "minimize.permission")
            }
        }
    }

    /**
     * Each start reveals the controls again and restarts the auto-hide timer, so a returning user
     * always sees the title first.
     */
    override fun onStart2() {
        super.onStart2()
        showControls()
    }

    /**
     * Every lookup uses requireView(), so this relies on onCreateView having inflated
     * fragment_sleepstory_player first.
     */
    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        super.onActivityCreated2(savedInstanceState)
        // When there is no current story, the name, cover, gradient and progress colour are left
        // as the layout defines them.
        SleepStoryController.currentStory?.let { album ->
            requireView().findViewById<MultiLineTextView>(R.id.tv_name).setText(album.name.text())
            Glide.with(this)
                .load(album.image)
                .centerCrop()
                .into(requireView().findViewById<TrackImageView>(R.id.iv_cover))

            // The gradient runs from a fully transparent primaryColor to an opaque one;
            // GradientDrawable's default top-to-bottom orientation puts the opaque end at the
            // bottom.
            requireView().findViewById<View>(R.id.v_gradient).background = GradientDrawable().apply {
                colors = intArrayOf(
                    ColorUtils.withAlpha(album.primaryColor, 0f),
                    ColorUtils.withAlpha(album.primaryColor, 1f)
                )
            }

            requireView().findViewById<View>(R.id.v_progress).setBackgroundColor(album.primaryColor)
        }

        // Picks the first participant that is both special and in the "speaker" role; when none
        // matches, or the track or its list is null, the speaker avatar and name stay unset.
        SleepStoryController.currentTrack?.rawParticipants?.let {
            it.firstOrNull {
                it.isSpecial && it.role == "speaker"
            }
        }?.let { speaker ->
            Glide.with(this)
                .load(speaker.avatar)
                .circleCrop()
                .into(requireView().findViewById<ImageView>(R.id.iv_speaker_avatar))
            requireView().findViewById<TextView>(R.id.tv_speaker_name).setText(speaker.name.text())
        }
        // Each button handler acts on the controller first and then logs an event keyed by the
        // current story id, which may be null.
        requireView().findViewById<TideButton>(R.id.meditationStart).setOnClickListener {
            controller.startStory()

            AnalyticsTracker.defaultTracker.tracker.onEvent(
                safeContext.getString(R.string.tracking_on_sleepstory_player_start_click),
                mapOf(
                    Pair(
                        safeContext.getString(R.string.tracking_map_key_sleepstory_id),
                        controller.currentStory?.id
                    )
                )
            )
        }
        requireView().findViewById<ImageView>(R.id.meditationPause).setOnClickListener {
            controller.pausePlayback()

            AnalyticsTracker.defaultTracker.tracker.onEvent(
                safeContext.getString(R.string.tracking_on_sleepstory_player_pause_click),
                mapOf(
                    Pair(
                        safeContext.getString(R.string.tracking_map_key_sleepstory_id),
                        controller.currentStory?.id
                    )
                )
            )
        }

        // Resume does not call a resume method directly; it only asks the controller to enter its
        // loading state.
        requireView().findViewById<TideButton>(R.id.meditationResume).setOnClickListener {
            controller.showLoadingState()

            AnalyticsTracker.defaultTracker.tracker.onEvent(
                safeContext.getString(R.string.tracking_on_sleepstory_player_resume_click),
                mapOf(
                    Pair(
                        safeContext.getString(R.string.tracking_map_key_sleepstory_id),
                        controller.currentStory?.id
                    )
                )
            )
        }

        requireView().findViewById<ImageView>(R.id.meditationEnd).setOnClickListener {
            controller.stopPlayback()
            // Taken after stopPlayback, so the event still reads currentStory from the controller
            // after stopping.
            val context = requireContext()

            AnalyticsTracker.defaultTracker.tracker.onEvent(
                context.getString(R.string.tracking_on_sleepstory_player_end_click),
                mapOf(
                    Pair(
                        context.getString(R.string.tracking_map_key_sleepstory_id),
                        controller.currentStory?.id
                    ),
                    Pair(
                        context.getString(R.string.tracking_map_key_sleep_story_name),
                        controller.currentStory?.let {
                            it.name?.analyzeString()
                        }
                    )
                )
            )
        }

        // Does the same work as the end button but gets its strings through safeContext.
        requireView().findViewById<ImageView>(R.id.meditationFinish).setOnClickListener {
            controller.stopPlayback()

            AnalyticsTracker.defaultTracker.tracker.onEvent(
                safeContext.getString(R.string.tracking_on_sleepstory_player_end_click),
                mapOf(
                    Pair(
                        safeContext.getString(R.string.tracking_map_key_sleepstory_id),
                        controller.currentStory?.id
                    ),
                    Pair(
                        safeContext.getString(R.string.tracking_map_key_sleep_story_name),
                        controller.currentStory?.let {
                            it.name?.analyzeString()
                        }
                    )
                )
            )
        }

        // Only on the primary market channel is the seek bar enabled and given a listener; on any
        // other channel it stays as the layout defines it and the user cannot seek.
        if (MarketChannel.checkPrimary()) {
            requireView().findViewById<SeekBar>(R.id.seekBar).setSeekBarEnabled(true)
            requireView().findViewById<SeekBar>(R.id.seekBar)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        Log.i(
                            tag,
                            "onProgressChanged:  [seekBar:$seekBar]  [progress:$progress]  [fromUser:$fromUser] "
                        )
                        // Progress changes made by code rather than by a finger are only logged,
                        // so they never cause a seek back into the player.
                        if (!fromUser) {
                            return
                        }
                        // The formula treats progress as a percentage of the duration: with a
                        // duration of 600000 and progress 25, it seeks to 600000 × 0.25 = 150000,
                        // in the same unit getDuration uses. Nothing happens if there is no
                        // player.
                        controller.player?.player?.let { iTidePlayer ->
                            iTidePlayer.seekTo(
                                (iTidePlayer.getDuration() * (progress * 1.0f / 100f)).toLong()
                            )
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        seeking = true
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        seeking = false
                    }

                })
        }
        requireView().findViewById<ImageView>(R.id.iv_title_right).setOnClickListener {
            FeedbackActivity.start(this)
        }

        // Tapping the progress view is the way to bring back the title and container after they
        // have faded out.
        requireView().findViewById<View>(R.id.v_progress).setOnClickListener {
            showControls()
        }

        requireView().findViewById<StarryView>(R.id.starry_view).release()

        // Caps the name's width at 70% of the screen, for example 756 px on a 1080 px wide screen.
        requireView().findViewById<MultiLineTextView>(R.id.tv_name)
            .setLimitWidth((safeContext.getScreenWidth() * 0.7).roundToInt())

        // Registers fades for the title and the story container: 250 ms from alpha 0 to 1 when
        // they become VISIBLE, and 1000 ms from 1 to 0 when they become GONE. showControls and
        // hideControlsRunnable rely on these through applyVisibility.
        visibilityAnimator.registerAnimator(
            requireView().findViewById<LinearLayout>(R.id.ll_title),
            View.VISIBLE,
            ObjectAnimator.ofFloat(
                requireView().findViewById<LinearLayout>(R.id.ll_title),
                View.ALPHA,
                0f,
                1f
            )
                .setDuration(250),
            true,
            0
        )
        visibilityAnimator.registerAnimator(
            requireView().findViewById<LinearLayout>(R.id.ll_title),
            View.GONE,
            ObjectAnimator.ofFloat(
                requireView().findViewById<LinearLayout>(R.id.ll_title),
                View.ALPHA,
                1f,
                0f
            )
                .setDuration(1000),
            false,
            0
        )
        visibilityAnimator.registerAnimator(
            requireView().findViewById<FrameLayout>(R.id.cl_sleepstory_container),
            View.VISIBLE,
            ObjectAnimator.ofFloat(
                requireView().findViewById<FrameLayout>(R.id.cl_sleepstory_container),
                View.ALPHA,
                0f,
                1f
            )
                .setDuration(250),
            true,
            0
        )
        visibilityAnimator.registerAnimator(
            requireView().findViewById<FrameLayout>(R.id.cl_sleepstory_container),
            View.GONE,
            ObjectAnimator.ofFloat(
                requireView().findViewById<FrameLayout>(R.id.cl_sleepstory_container),
                View.ALPHA,
                1f,
                0f
            )
                .setDuration(1000),
            false,
            0
        )
    }

    /**
     * When the controls are hidden, the press only reveals them and is consumed. When the story
     * has not started, it clears the story and passes the press on. When it has started, it either
     * asks for the overlay permission and consumes the press, or shows the floating view before
     * passing the press on.
     */
    override fun dispatchBackPress(fromBack: Boolean): Boolean {
        if (controlsHidden) {
            showControls()
            AnalyticsTracker.defaultTracker.tracker.onEvent(
                safeContext.getString(R.string.tracking_on_sleepstory_player_backpress),
                mapOf(
                    Pair(
                        safeContext.getString(R.string.tracking_map_key_sleepstory_id),
                        controller.currentStory?.id
                    )
                )
            )
            return true
        }
        // Clearing the story here means leaving before playback starts throws the selection away.
        if (!controller.isStarted()) {
            controller.clearStory()
        } else {
            // Without the draw-over-apps permission the floating view cannot be shown, so the
            // screen stays open, the permission dialog appears and the "mini" event is logged
            // instead of the back-press event.
            if (!safeContext.canDrawOverlays()) {
                showMinimizePermissionDialog()

                AnalyticsTracker.defaultTracker.tracker.onEvent(
                    safeContext.getString(R.string.tracking_on_sleepstory_player_mini),
                    mapOf(
                        Pair(
                            safeContext.getString(R.string.tracking_map_key_sleepstory_id),
                            controller.currentStory?.id
                        )
                    )
                )
                return true
            }
            io.moreless.tide3.meditation.share.view.MeditationFloatView.show(
                safeContext
            )
        }
        // Reached by both the not-started and the floating-view branches, so both log the
        // back-press event before the base class handles the press.
        AnalyticsTracker.defaultTracker.tracker.onEvent(
            safeContext.getString(R.string.tracking_on_sleepstory_player_backpress),
            mapOf(
                Pair(
                    safeContext.getString(R.string.tracking_map_key_sleepstory_id),
                    controller.currentStory?.id
                )
            )
        )
        return super.dispatchBackPress(fromBack)
    }

    override fun getDisplayMode(): Int = 6

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_sleepstory_player, container, false)

    /**
     * Fades the name, speaker and alarm containers in while moving them back to a Y offset of 0,
     * and fades in the button group, all together. The set's 650 ms duration applies to every
     * child animator.
     */
    override fun createEnterAnimator(): Animator = AnimatorSet().apply {
        playTogether(
            listOf(
                requireView().findViewById<FrameLayout>(R.id.fl_name_for_init),
                requireView().findViewById<LinearLayout>(R.id.ll_speaker_container),
                requireView().findViewById<FrameLayout>(R.id.fl_alarm)
            ).map {
                listOf(
                    ObjectAnimator.ofFloat(it, View.ALPHA, 1f),
                    ObjectAnimator.ofFloat(it, TranslateYDpProperty.INSTANCE, 0f)
                )
            }.flatten()
                .plus(
                    ObjectAnimator.ofFloat(requireView().findViewById<ConstraintLayout>(R.id.cl_button), View.ALPHA, 1f)
                )
        )

        duration = 650
    }

    /**
     * Mirrors the enter animation: the same containers fade out and move to a Y offset of 40, and
     * the button group fades out, all over 350 ms.
     */
    override fun createExitAnimator(): Animator = AnimatorSet().apply {
        playTogether(
            listOf(
                requireView().findViewById<FrameLayout>(R.id.fl_name_for_init),
                requireView().findViewById<LinearLayout>(R.id.ll_speaker_container),
                requireView().findViewById<FrameLayout>(R.id.fl_alarm)

            ).map {
                listOf(
                    ObjectAnimator.ofFloat(it, View.ALPHA, 0f),
                    ObjectAnimator.ofFloat(it, TranslateYDpProperty.INSTANCE, 40f)
                )
            }.flatten()
                .plus(
                    ObjectAnimator.ofFloat(requireView().findViewById<ConstraintLayout>(R.id.cl_button), View.ALPHA, 0f)
                )
        )
        duration = 350
    }

    /**
     * Animations here are chosen in order, and the first match wins. Going to FinishedModule, any
     * view that hides fades out over 1000 ms and ll_finished rises in over 800 ms. Leaving
     * FinishedModule, ll_finished sinks and fades over 800 ms. Otherwise the resume and end
     * buttons get their own animation, and everything else goes to the base class.
     */
    override fun createTransition2(
        view: View,
        visibility: Int,
        from: AnimatedController<*>,
        to: AnimatedController<*>
    ): Animator? {
        // Because this branch returns before the button case below, the resume and end buttons
        // only fade when the target state is FinishedModule; they do not slide.
        if (to is FinishedModule) {
            if (visibility == View.GONE) {
                return ObjectAnimator.ofFloat(view, View.ALPHA, 0f).apply {
                    duration = 1000
                }
            } else if (visibility == View.VISIBLE) {
                // A view other than ll_finished that becomes VISIBLE on the way to FinishedModule
                // falls through to the checks below.
                when (view.id) {
                    R.id.ll_finished -> {
                        return AnimatorSet().apply {
                            playTogether(
                                ObjectAnimator.ofFloat(view, View.ALPHA, 1f),
                                ObjectAnimator.ofFloat(view, TranslateYDpProperty.INSTANCE, 0f)
                            )

                            duration = 800

                            interpolator = DecelerateInterpolator()
                        }
                    }
                }
            }
        }
        if (from is FinishedModule) {
            if (visibility == View.GONE) {
                when (view.id) {
                    R.id.ll_finished -> {
                        return AnimatorSet().apply {
                            playTogether(
                                ObjectAnimator.ofFloat(view, View.ALPHA, 0f),
                                ObjectAnimator.ofFloat(view, TranslateYDpProperty.INSTANCE, 40f)
                            )

                            duration = 800
                        }
                    }
                }
            }
        }

        // The resume and end buttons move along CenterAlignProperty while they fade: hiding
        // animates it from 0 to 1 with alpha 1 to 0, and showing runs both in reverse, each over
        // 350 ms.
        when (view) {
            requireView().findViewById<TideButton>(R.id.meditationResume), requireView().findViewById<ImageView>(R.id.meditationEnd) -> return AnimatorSet().apply {
                if (visibility != View.VISIBLE) {
                    playTogether(
                        ObjectAnimator.ofFloat(
                            view,
                            CenterAlignProperty,
                            0f,
                            1f
                        ),
                        ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f)
                    )
                } else {
                    playTogether(
                        ObjectAnimator.ofFloat(
                            view,
                            CenterAlignProperty,
                            1f,
                            0f
                        ),
                        ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
                    )
                }

                duration = 350
            }
        }
        return super.createTransition2(view, visibility, from, to)
    }

    /**
     * Every entry is looked up with requireView(), so this can only be called once the layout is
     * inflated.
     */
    override fun createViewList(): List<View> =
        listOf(
            requireView().findViewById<TideButton>(R.id.meditationStart),
            requireView().findViewById<ImageView>(R.id.meditationEnd),
            requireView().findViewById<ImageView>(R.id.meditationPause),
            requireView().findViewById<TideButton>(R.id.meditationResume),
            requireView().findViewById<MultiLineTextView>(R.id.tv_name),
            requireView().findViewById<ImageView>(R.id.iv_speaker_avatar),
            requireView().findViewById<TextView>(R.id.tv_speaker_name),
            requireView().findViewById<LinearLayout>(R.id.ll_finished),
            requireView().findViewById<TextView>(R.id.tv_time),
            requireView().findViewById<LinearLayout>(R.id.ll_alarm),
            requireView().findViewById<ImageView>(R.id.meditationFinish),
            requireView().findViewById<StarryView>(R.id.starry_view)
        )

    override fun getController(): SleepStoryController =
        playerModel

    /**
     * Only writes a log line; closing has no other effect here.
     */
    override fun onCloseRequested() {
        Log.i(tag, "onTitleRightClicked: ")
    }

    /**
     * Calls requireView(), so it must only run while the view exists, unlike the runnable it
     * schedules.
     */
    fun showControls() {
        // Cancels any pending hide first, so repeated calls restart the countdown instead of
        // stacking several hides.
        view?.removeCallbacks(
            hideControlsRunnable
        )
        // Auto-hide is scheduled only while the controller is in MeditationPauseModule: after 2000
        // ms on the primary market channel, otherwise after 8000 ms. In any other state the
        // controls stay visible until something else hides them.
        if (controller.state is MeditationPauseModule) {
            view?.postDelayed(
                hideControlsRunnable,
                if (MarketChannel.checkPrimary()) 2000L else 8000L
            )
        }
        // Cleared before the fade-in starts, so a back press during the animation is not consumed
        // just to show the controls again.
        controlsHidden = false
        requireView().findViewById<FrameLayout>(R.id.cl_sleepstory_container).applyVisibility(
            true,
            visibilityAnimator
        )
        requireView().findViewById<LinearLayout>(R.id.ll_title).applyVisibility(
            true,
            visibilityAnimator
        )
    }
}
