// Stand-in for the app-modified Sensey library (com.github.nisrulz.sensey), which no registry
// serves. Written from the app's calls; works on the device sensors through SensorManager.
package com.github.nisrulz.sensey;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared entry point: init(context, samplingPeriod) once, then start/stop detections by
 * listener. A sensor the device lacks is skipped silently.
 */
public final class Sensey {

    private static final Sensey INSTANCE = new Sensey();

    private SensorManager sensorManager;
    private int samplingPeriod = SensorManager.SENSOR_DELAY_NORMAL;
    private final List<SensorDetector> detectors = new ArrayList<>();

    private Sensey() {
    }

    public static Sensey getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int samplingPeriod) {
        this.sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        this.samplingPeriod = samplingPeriod;
    }

    /** Starts movement detection for the listener (threshold 0.2, stationary after one second). */
    public void addListener(MovementDetector.MovementListener listener) {
        start(new MovementDetector(0.2f, 1000L, listener, false));
    }

    /** Stops every detection started for the listener. */
    public void removeListener(Object listener) {
        stop(listener);
    }

    /** Starts the flip detection: motion past threshold, and stillness after quietMillis. */
    public void startFlip(float threshold, long quietMillis, MovementDetector.MovementListener listener) {
        start(new MovementDetector(threshold, quietMillis, listener, true));
    }

    public void startRotationAngleDetection(RotationAngleDetector.RotationAngleListener listener) {
        start(new RotationAngleDetector(listener));
    }

    public void stopRotationAngleDetection(RotationAngleDetector.RotationAngleListener listener) {
        stop(listener);
    }

    public void startProximityDetection(ProximityDetector.ProximityListener listener) {
        start(new ProximityDetector(3f, listener));
    }

    public void stopProximityDetection(ProximityDetector.ProximityListener listener) {
        stop(listener);
    }

    public void startLightDetection(LightDetector.LightListener listener) {
        start(new LightDetector(3f, listener));
    }

    public void stopLightDetection(LightDetector.LightListener listener) {
        stop(listener);
    }

    private void start(SensorDetector detector) {
        if (sensorManager == null) {
            throw new IllegalStateException("Sensey.init(context, samplingPeriod) was not called");
        }
        Sensor sensor = sensorManager.getDefaultSensor(detector.sensorType);
        if (sensor == null) return;
        if (sensorManager.registerListener(detector, sensor, samplingPeriod)) {
            detectors.add(detector);
        }
    }

    private void stop(Object owner) {
        for (SensorDetector detector : new ArrayList<>(detectors)) {
            if (detector.owner == owner) {
                if (sensorManager != null) sensorManager.unregisterListener(detector);
                detectors.remove(detector);
            }
        }
    }
}
