// Stand-in for the app-modified Sensey library (com.github.nisrulz.sensey), which no registry
// serves. Written from the app's calls; works on the device sensors through SensorManager.
package com.github.nisrulz.sensey;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * Reports movement when the acceleration without gravity goes past the threshold, and
 * stationary once no movement came for the given time. Started as Sensey.startFlip starts it,
 * the time is also counted from the first reading, so a device that lies still from the start is
 * reported stationary once.
 */
public class MovementDetector extends SensorDetector {

    public interface MovementListener {
        void onMovement();

        void onStationary();
    }

    private final MovementListener listener;
    private final float threshold;
    private final long stationaryMillis;
    private final float[] gravity = new float[3];
    private boolean hasGravity;
    private long lastMovementNanos = -1;
    private boolean moving;

    MovementDetector(float threshold, long stationaryMillis, MovementListener listener, boolean stationaryFromStart) {
        super(Sensor.TYPE_ACCELEROMETER, listener);
        this.listener = listener;
        this.threshold = threshold;
        this.stationaryMillis = stationaryMillis;
        this.moving = stationaryFromStart;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float linear = AccelerationFilter.linear(gravity, event.values, hasGravity);
        hasGravity = true;
        long now = event.timestamp;
        if (lastMovementNanos < 0) lastMovementNanos = now;
        if (linear > threshold) {
            lastMovementNanos = now;
            moving = true;
            listener.onMovement();
        } else if (moving && now - lastMovementNanos >= stationaryMillis * 1_000_000L) {
            moving = false;
            listener.onStationary();
        }
    }
}
