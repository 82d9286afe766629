// Stand-in for the app-modified Sensey library (com.github.nisrulz.sensey), which no registry
// serves. Written from the app's calls; works on the device sensors through SensorManager.
package com.github.nisrulz.sensey;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * The app's flip detector (started by Sensey.startFlip): onMotion() on each motion of the device
 * past the threshold, onStill() once after the device lay still for the quiet time.
 */
public class FlipDetector extends SensorDetector {

    public interface FlipListener {
        /** The device moved. */
        void onMotion();

        /** The device stayed still for the quiet time. */
        void onStill();
    }

    private final FlipListener listener;
    private final float threshold;
    private final long quietMillis;
    private final float[] gravity = new float[3];
    private boolean hasGravity;
    private long lastMotionNanos = -1;
    private boolean stillReported;

    FlipDetector(float threshold, long quietMillis, FlipListener listener) {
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
            listener.onMotion();
        } else if (!stillReported && now - lastMotionNanos >= quietMillis * 1_000_000L) {
            stillReported = true;
            listener.onStill();
        }
    }
}
