// Stand-in for the app-modified Sensey library (com.github.nisrulz.sensey), which no registry
// serves. Written from the app's calls; works on the device sensors through SensorManager.
package com.github.nisrulz.sensey;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * The app's flip detector (started by Sensey.startFlip): l() on each motion of the device past
 * the threshold, I() once after the device lay still for the quiet time. Names kept as the
 * callers use them.
 */
public class l extends SensorDetector {

    public interface I {
        /** The device moved. */
        void l();

        /** The device stayed still for the quiet time. */
        void I();
    }

    private final I listener;
    private final float threshold;
    private final long quietMillis;
    private final float[] gravity = new float[3];
    private boolean hasGravity;
    private long lastMotionNanos = -1;
    private boolean stillReported;

    l(float threshold, long quietMillis, I listener) {
        super(Sensor.TYPE_ACCELEROMETER, listener);
        this.listener = listener;
        this.threshold = threshold;
        this.quietMillis = quietMillis;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float linear = AccelerationFilter.linear(gravity, event.values, hasGravity);
        hasGravity = true;
        long now = event.timestamp;
        if (lastMotionNanos < 0) lastMotionNanos = now;
        if (linear > threshold) {
            lastMotionNanos = now;
            stillReported = false;
            listener.l();
        } else if (!stillReported && now - lastMotionNanos >= quietMillis * 1_000_000L) {
            stillReported = true;
            listener.I();
        }
    }
}
