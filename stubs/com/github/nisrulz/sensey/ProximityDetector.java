// Stand-in for the app-modified Sensey library (com.github.nisrulz.sensey), which no registry
// serves. Written from the app's calls; works on the device sensors through SensorManager.
package com.github.nisrulz.sensey;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

/** Near when the proximity reading is below the threshold (or the sensor's range), far otherwise. */
public class ProximityDetector extends SensorDetector {

    public interface ProximityListener {
        void onNear();

        void onFar();
    }

    private final ProximityListener listener;
    private final float threshold;

    ProximityDetector(float threshold, ProximityListener listener) {
        super(Sensor.TYPE_PROXIMITY, listener);
        this.listener = listener;
        this.threshold = threshold;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float limit = Math.min(threshold, event.sensor != null ? event.sensor.getMaximumRange() : threshold);
        if (event.values[0] < limit) {
            listener.onNear();
        } else {
            listener.onFar();
        }
    }
}
