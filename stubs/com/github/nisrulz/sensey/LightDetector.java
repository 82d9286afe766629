// Stand-in for the app-modified Sensey library (com.github.nisrulz.sensey), which no registry
// serves. Written from the app's calls; works on the device sensors through SensorManager.
package com.github.nisrulz.sensey;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

/** Dark when the light reading in lux is below the threshold, light otherwise. */
public class LightDetector extends SensorDetector {

    public interface LightListener {
        void onDark();

        void onLight();
    }

    private final LightListener listener;
    private final float threshold;

    LightDetector(float threshold, LightListener listener) {
        super(Sensor.TYPE_LIGHT, listener);
        this.listener = listener;
        this.threshold = threshold;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.values[0] < threshold) {
            listener.onDark();
        } else {
            listener.onLight();
        }
    }
}
