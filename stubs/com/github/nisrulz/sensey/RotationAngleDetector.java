// Stand-in for the app-modified Sensey library (com.github.nisrulz.sensey), which no registry
// serves. Written from the app's calls; works on the device sensors through SensorManager.
package com.github.nisrulz.sensey;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/** Reports azimuth, pitch and roll in degrees from the rotation vector sensor. */
public class RotationAngleDetector extends SensorDetector {

    public interface RotationAngleListener {
        void onRotation(float azimuth, float pitch, float roll);
    }

    private final RotationAngleListener listener;
    private final float[] matrix = new float[9];
    private final float[] orientation = new float[3];

    RotationAngleDetector(RotationAngleListener listener) {
        super(Sensor.TYPE_ROTATION_VECTOR, listener);
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(matrix, event.values);
        SensorManager.getOrientation(matrix, orientation);
        listener.onRotation((float) Math.toDegrees(orientation[0]),
                (float) Math.toDegrees(orientation[1]),
                (float) Math.toDegrees(orientation[2]));
    }
}
