/*
 * Runs the short preparation phase before a breath session. On creation it unpauses the session,
 * starts BreathService, saves the current config, records breath as the running mode and resets
 * progress. A Timer runs PrepareTask, which counts a shared counter down from 3 and updates the
 * module's countdown view. Once the counter reaches zero, the task asks the controller to finish
 * preparation on the main dispatcher. attachView starts the on-screen countdown with whatever is
 * left of the 3800 ms window, and destroy cancels the timer.
 */
package io.moreless.tide3.breath.session

import android.content.Intent
import android.view.View

import androidx.annotation.StringRes

import io.moreless.tide2.R
import com.tencent.mars.xlog.Log

import io.moreless.tide2.R as TideR
import io.moreless.tide2.common.view.ModuleBottomActionListView
import io.moreless.tide2.config.breath.BreathConfigs
import io.moreless.tide2.model.RunningMode
import io.moreless.tide2.settings.store.RunningPreferences
import io.moreless.tide3.base.module.AnimatedController
import io.moreless.tide3.base.module.ModuleStateUi
import io.moreless.tide3.base.module.BaseModuleFragment
import io.moreless.tide3.breath.BreathController
import io.moreless.tide3.breath.BreathModule
import io.moreless.tide3.breath.BreathService
import io.moreless.tide3.focus.focusscreen.ApplicationHolder

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import prefs.delegate.CacheStore

/**
 * 模式转场预备
 */
class StateBreathPrepare(controller: BreathController) : AnimatedController<BreathController>(controller), ModuleStateUi {

    /**
     * 准备时长
     */
    private val prepareDuration = 3800

    /**
     * 准备的开始时间
     */
    private val startTime = System.currentTimeMillis()

    /**
     * 标题
     */
    @StringRes
    private var titleRes = R.string.label_breath

    /**
     * 标题
     */
    private var title: String = ""

    /**
     * 倒计时
     */
    private var countdown = 3

    private val tag = "StateBreathPrepare"

    /**
     * Created in init and stopped only in destroy; task is the PrepareTask scheduled on this
     * timer.
     */
    private val timer: Timer
    private val task: TimerTask

    init {
        // If there is no session, nothing is unpaused.
        controller.session?.isPaused = false

        ApplicationHolder.getApplication().startService(
            Intent(ApplicationHolder.getApplication(), BreathService::class.java)
        )

        // Persists the current breath config before the session runs.
        BreathConfigs.save(BreathController.getConfig(), BreathController.preferences)

        timer = Timer()
        task = PrepareTask(controller)
        // The first tick comes after 800 ms, then one every 1550 ms. It shows 3 at 800 ms, 2 at
        // 2350 ms and 1 at 3900 ms. The tick at 5450 ms finds the counter at 0 and launches
        // onPrepareFinished.
        timer.schedule(task, 800, 1550)
        // Stores the breath running mode as its enum ordinal, written as a Long.
        CacheStore.write(BreathController.preferences,
            RunningPreferences.runningMode,
            RunningMode.BREATH.ordinal.toLong()
        )
        // Starts the new session's progress at zero.
        BreathController.updateProgress(0f)
    }


    /**
     * 倒计时工具类
     */
    inner class PrepareTask(val breathController: BreathController) : TimerTask() {
        /**
         * Runs on the Timer's background thread, so view changes are posted to the view and the
         * controller call is launched on Dispatchers.Main.
         */
        override fun run() {
            Log.i(tag, "run: $countdown")
            when {
                // At zero the counter is no longer decremented, and the tick hands control to the
                // controller.
                countdown <= 0 -> GlobalScope.launch(Dispatchers.Main) {
                    breathController.onPrepareFinished()
                }
                else -> {
                    val number = countdown
                    (breathController.attachedView as? BreathModule)?.countdownView?.let { view ->
                        view.post {
                            view.setNumber(number)
                            // Animation switches on when 3 is shown and off when 1 is shown; 2
                            // leaves it unchanged.
                            if (number == 3) {
                                view.setAnimating(true)
                            }
                            if (number == 1) {
                                view.setAnimating(false)
                            }
                        }
                    }
                    // Decremented on the timer thread; the posted lambda uses the value captured
                    // before this, so the number shown matches the tick that posted it.
                    countdown--
                }
            }
        }
    }

    /**
     * Reads the counter shared with PrepareTask; setting it picks the number the next tick shows,
     * and 0 or less makes the next tick finish preparation.
     */
    fun getCountdown(): Int {
        return countdown
    }

    fun setCountdown(countdown: Int) {
        this.countdown = countdown
    }

    override fun setTitle(title: String) {
        this.title = title
    }

    @StringRes
    override fun getTitleRes(): Int = titleRes

    override fun getTitle(): String = title

    /**
     * Hides the first child of the bottom action list as a side effect. It returns the countdown,
     * overlay and background views, in that order.
     */
    override fun getTransitionViews(view: BaseModuleFragment): MutableList<View> {
        val views = mutableListOf<View>()
        (view as BreathModule).let { controls ->
            // BAR
            val barActionViewList = controls.findCachedView(TideR.id.mba_list) as ModuleBottomActionListView
            barActionViewList.setChildVisible(0, false)
            views.addAll(
                arrayOf(
                    controls.countdownView,
                    controls.findCachedView(TideR.id.v_overlay),
                    controls.findCachedView(TideR.id.iv_background)
                ).toList()
            )
            return views
        }
    }

    /** The countdown over the background, with the bottom actions. */
    override fun getExcludedViews(fragment: BaseModuleFragment): List<View> =
        getTransitionViews(fragment) + fragment.findCachedView(TideR.id.mba_list)

    override fun attachView() {
        super.attachView()
        (controller.attachedView as BreathModule).let { fragment: BreathModule ->
            fragment.countdownView.prepare()
            // Passes what is left of the 3800 ms window since construction. Attaching 500 ms after
            // creation gives 3300 ms, and attaching later than 3800 ms gives a negative value.
            fragment.countdownView.startCountdown((prepareDuration - (System.currentTimeMillis() - startTime)).toInt())
            fragment.startPrepare()
        }
    }

    /**
     * Cancelling the timer stops all further ticks, including the finish call launched at zero;
     * the task is cancelled too.
     */
    override fun destroy() {
        super.destroy()
        Log.i(tag, "destroy: ")
        timer.cancel()
        task.cancel()
    }
}
