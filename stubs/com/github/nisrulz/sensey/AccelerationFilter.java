// Stand-in for the app-modified Sensey library (com.github.nisrulz.sensey), which no registry
// serves. Written from the app's calls; works on the device sensors through SensorManager.
package com.github.nisrulz.sensey;

/** Low-pass filter that keeps gravity, so the rest of the reading is the device's own motion. */
final class AccelerationFilter {
    private static final float ALPHA = 0.8f;

    private AccelerationFilter() {
    }

    /** Updates gravity with the reading and returns the size of the remaining acceleration. */
    static float linear(float[] gravity, float[] values, boolean hasGravity) {
        float sum = 0f;
        for (int i = 0; i < 3; i++) {
            gravity[i] = hasGravity ? ALPHA * gravity[i] + (1 - ALPHA) * values[i] : values[i];
            float d = values[i] - gravity[i];
            sum += d * d;
        }
        return (float) Math.sqrt(sum);
    }
}
