/*
 * Combines rotation, proximity and light sensor readings into one boolean passed to callback. Each
 * listener keeps an active flag and calls evaluate() when it reports. The result is true when
 * pitch is below -80 and it is either dark or something is near. A sensor the device lacks counts
 * as satisfied. start() registers all three listeners once, and stop() unregisters them, resets
 * their flags and allows start() to run again.
 */
package io.moreless.tide2.download

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.PowerManager

class SensorWakeController(
    private val context: Context,
    private val callback: (Boolean) -> Unit
) {
    private abstract inner class SensorState(context: Context, sensor: Int) {
        private var isActive = false
        /**
         * Found once, at construction, through SensorManager.getDefaultSensor.
         */
        private val isAvailable: Boolean =
            (context.getSystemService(Context.SENSOR_SERVICE) as SensorManager).getDefaultSensor(sensor) != null

        // A missing sensor never blocks the result
        fun isEnabled(): Boolean = !isAvailable || isActive

        fun isActive() = isActive

        fun setActive(active: Boolean) {
            isActive = active
        }
    }

    private inner class OrientationListener(context: Context) :
        SensorState(context, Sensor.TYPE_ROTATION_VECTOR), com.github.nisrulz.sensey.RotationAngleDetector.RotationAngleListener {
        override fun onRotation(azimuth: Float, pitch: Float, roll: Float) {
            // Only a change of the flag calls evaluate. For example, pitch moving from -70 to -85
            // triggers one callback with the new state, and further readings below -80 trigger
            // none.
            val active = pitch < -80
            val old = isActive()
            setActive(active)
            if (active != old) {
                evaluate()
            }
        }
    }

    private inner class ProximityListener(context: Context) :
        SensorState(context, Sensor.TYPE_PROXIMITY), com.github.nisrulz.sensey.ProximityDetector.ProximityListener {
        override fun onNear() {
            // Unlike orientation, every near or far event calls evaluate, so callback may receive
            // the same value repeatedly.
            setActive(true)
            evaluate()
        }

        override fun onFar() {
            setActive(false)
            evaluate()
        }
    }

    private inner class LightListener(context: Context) :
        SensorState(context, Sensor.TYPE_LIGHT), com.github.nisrulz.sensey.LightDetector.LightListener {
        override fun onDark() {
            setActive(true)
            evaluate()
        }

        override fun onLight() {
            setActive(false)
            evaluate()
        }
    }

    private fun evaluate() {
        // For example, with orientation active, light inactive and no proximity sensor, the result
        // is true, because the missing proximity sensor counts as enabled.
        val waked = orientation.isEnabled() && (light.isEnabled() || proximity.isEnabled())
        callback(waked)
    }

    private fun releaseWakeLock() {
        wakeLock?.let {
            if (it.isHeld) it.release()
        }
        wakeLock = null
    }

    /**
     * started keeps start() from registering the listeners twice; stop() clears it.
     */
    private var started = false
    private var wakeLock: PowerManager.WakeLock? = null
    private val orientation = OrientationListener(context)
    private val proximity = ProximityListener(context)
    private val light = LightListener(context)

    @SuppressLint("WakelockTimeout")
    fun start() {
        if (started) return
        started = true
        SenseyHolder.INSTANCE.get(context).apply {
            // Registration failures are ignored
            try {
                startRotationAngleDetection(orientation)
                startProximityDetection(proximity)
                startLightDetection(light)
            } catch (e: Exception) {
            }
        }
    }

    fun stop() {
        releaseWakeLock()
        SenseyHolder.INSTANCE.get(context).apply {
            stopRotationAngleDetection(orientation)
            stopProximityDetection(proximity)
            stopLightDetection(light)
        }
        // The flags are reset so a later start() begins from inactive, although sensors that are
        // missing still count as enabled.
        orientation.setActive(false)
        proximity.setActive(false)
        light.setActive(false)
        started = false
    }
}
