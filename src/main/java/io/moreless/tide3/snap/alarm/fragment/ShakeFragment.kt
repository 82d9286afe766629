/*
 * Runs the shake-to-dismiss countdown for an alarm. Each detected shake vibrates the device
 * briefly, lowers the shared SleepController.snoozeCount by one and shows the new count. Once the
 * count is at or below zero, the sleep session ends and the hosting activity closes. The detector
 * listens only between onResume and onPause. The shake animation is built in onActivityCreated,
 * started in onStart and cancelled in onStop.
 */
package io.moreless.tide3.snap.alarm.fragment

import android.animation.AnimatorSet
import android.content.Context
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import io.moreless.tide2.R
import app.sensor.shake.ShakeDetector
import com.tencent.mars.xlog.Log
import io.moreless.tide2.R as TideR
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.animation2.ViewAnimations
import io.moreless.tide3.sleep.SleepController

class ShakeFragment : TideFragment() {
    private val tag = "ShakeFragment"

    /**
     * Built lazily on the first onResume and then reused, so every resume/pause cycle starts and
     * stops the same detector instance.
     */
    private val shakeDetector by lazy {
        ShakeDetector(object : ShakeDetector.Listener {
            override fun hearShake() {
                // The safe cast and safe call let a shake that arrives after detach still count,
                // without vibrating.
                val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                vibrator?.vibrate(100L)
                // The guard keeps the count from going below zero. For example, with a count of 2,
                // the first shake shows 1 and the second shows 0, then finishes.
                if (SleepController.snoozeCount > 0) {
                    SleepController.snoozeCount -= 1
                    requireView().findViewById<AppCompatTextView>(TideR.id.shakeCountTv)
                        .text = SleepController.snoozeCount.toString()
                }
                // This is a separate check rather than an else, so a count that was already 0
                // before the shake still finishes the task.
                if (SleepController.snoozeCount <= 0) {
                    taskFinished()
                }
            }
        })
    }

    /**
     * Ends the sleep session first and then closes the activity; the activity may already be gone,
     * hence the safe call.
     */
    private fun taskFinished() {
        Log.d(tag, "taskFinished() called")
        SleepController.endSleep()
        activity?.finish()
    }

    /**
     * Assigned in onActivityCreated, which the fragment lifecycle runs before onStart, so the
     * start call never touches it uninitialised.
     */
    private lateinit var shakeAnimator: AnimatorSet

    override fun onResume() {
        Log.d(tag, "onResume() called")
        super.onResume()
        shakeDetector.setSensitivity(11)
        val sensorManager = requireContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shakeDetector.start(sensorManager)
    }

    override fun onStart() {
        super.onStart()
        Log.d(tag, "onStart() called")
        shakeAnimator.start()
    }

    override fun onStop() {
        Log.d(tag, "onStop() called")
        shakeAnimator.cancel()
        super.onStop()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(tag, "onActivityCreated() called with: savedInstanceState = [$savedInstanceState]")
        // Shows the starting count before any shake arrives.
        requireView().findViewById<AppCompatTextView>(TideR.id.shakeCountTv)
            .text = SleepController.snoozeCount.toString()
        requireView().findViewById<AppCompatTextView>(TideR.id.shakeTips)
            .text = getString(R.string.label_continue_shake)
        shakeAnimator = ViewAnimations.INSTANCE.createShakeAnimator()
        shakeAnimator.setTarget(requireView().findViewById<AppCompatImageView>(TideR.id.shakeAnimIcon))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sleep_shake, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(tag, "onDestroyView() called")
    }

    override fun onPause() {
        Log.d(tag, "onPause() called")
        // Stopping here pairs with the start in onResume, so the sensor is released whenever the
        // fragment is not in the foreground.
        shakeDetector.stop()
        super.onPause()
    }
}
