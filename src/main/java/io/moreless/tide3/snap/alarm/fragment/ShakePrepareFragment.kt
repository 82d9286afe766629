/*
 * Shows a prompt to shake and, on the first shake, pushes ShakeFragment. If
 * SleepController.canSnooze() holds when the activity is created, it pushes straight away and
 * never builds the hint animation. The navigated flag lets the detector push only once. The push
 * itself is handed to executeAfterResumed with false. Because the animator may never be created,
 * it is nullable, and start and cancel use safe calls.
 */
package io.moreless.tide3.snap.alarm.fragment

import android.animation.AnimatorSet
import android.content.Context
import android.hardware.SensorManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import io.moreless.tide2.R
import app.sensor.shake.ShakeDetector
import io.moreless.tide2.R as TideR
import io.moreless.tide2.base.TideFragment
import io.moreless.tide2.animation2.ViewAnimations
import io.moreless.tide2.util.pushFragmentClass
import io.moreless.tide3.sleep.SleepController

class ShakePrepareFragment : TideFragment() {
    private val tag = "ShakePrepareFragment"

    /**
     * Set on the first shake and never reset, so a burst of shake events pushes ShakeFragment a
     * single time.
     */
    private var navigated = false

    private val shakeDetector by lazy {
        ShakeDetector(object : ShakeDetector.Listener {
            override fun hearShake() {
                if (navigated) return
                navigated = true

                navigateToShake()
            }
        })
    }

    /**
     * Stays null when onActivityCreated returns early, whether because there is no context or
     * because of the snooze path.
     */
    private var shakeAnimator: AnimatorSet? = null

    private fun navigateToShake() {
        executeAfterResumed(false) {
            this@ShakePrepareFragment.pushFragmentClass(ShakeFragment::class.java, "tide.sleep.alarm.shake")
        }
    }

    override fun onResume() {
        super.onResume()
        // Uses the same sensitivity value as ShakeFragment, so the prompt and the countdown react
        // to the same shake strength.
        shakeDetector.setSensitivity(11)
        val sensorManager = requireContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shakeDetector.start(sensorManager)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d(tag, "onActivityCreated() called with: savedInstanceState = [$savedInstanceState]")
        super.onActivityCreated(savedInstanceState)
        // Returning here skips both the snooze shortcut and the animator setup.
        if (context == null) return

        // When snoozing is possible, the prompt is skipped and the countdown screen is pushed
        // right away.
        if (SleepController.canSnooze()) {
            navigateToShake()
            return
        }

        shakeAnimator = ViewAnimations.INSTANCE.createShakeAnimator()
        shakeAnimator?.setTarget(requireView().findViewById<AppCompatImageView>(TideR.id.shakeHintIcon))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sleep_shake_prepare, container, false)
    }

    override fun onStart() {
        super.onStart()
        shakeAnimator?.start()
    }

    override fun onStop() {
        shakeAnimator?.cancel()
        super.onStop()
    }

    override fun onPause() {
        // Pairs with the start in onResume, so the sensor listens only while the fragment is
        // resumed.
        shakeDetector.stop()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
