// Stand-in for the app-modified Sensey library (com.github.nisrulz.sensey), which no registry
// serves. Written from the app's calls; works on the device sensors through SensorManager.
package com.github.nisrulz.sensey;

import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.Sensor;

/** One registered listener of the app on one sensor type. */
abstract class SensorDetector implements SensorEventListener {
    final int sensorType;
    final Object owner;

    SensorDetector(int sensorType, Object owner) {
        this.sensorType = sensorType;
        this.owner = owner;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public abstract void onSensorChanged(SensorEvent event);
}
