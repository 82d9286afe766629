/*
 * Detects shakes from accelerometer readings and calls the listener once per detected shake. Each
 * reading is marked active when its acceleration exceeds the threshold and is then appended to a
 * window of about half a second. When the window spans at least a quarter second and three
 * quarters of its samples are active, the window is emptied and the listener fires. Window entries
 * are linked nodes recycled through a pool, so no new nodes are allocated once the pool holds
 * enough.
 */
package app.sensor.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    public interface Listener {
        void hearShake();
    }

    private final Listener listener;
    /**
     * Acceleration limit in m/s²; at rest the accelerometer reads gravity, about 9.8, so only
     * extra motion passes 13.
     */
    private int threshold = 13;
    private SensorManager sensorManager;
    private Sensor sensor;
    private final SampleWindow window = new SampleWindow();

    public ShakeDetector(Listener listener) {
        this.listener = listener;
    }

    public void setSensitivity(int threshold) {
        this.threshold = threshold;
    }

    /**
     * Returns true when already started or when an accelerometer was found and registered, and
     * false if the device has none.
     */
    public boolean start(SensorManager manager) {
        if (sensor != null) return true;
        sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager = manager;
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        return sensor != null;
    }

    /**
     * Safe to call repeatedly or before start; only a registered sensor is released.
     */
    public void stop() {
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
            sensorManager = null;
            sensor = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean exceeds = exceedsThreshold(event);
        window.add(event.timestamp, exceeds);
        if (window.shouldTrigger()) {
            // Clearing makes the next shake need a fresh quarter second of samples, instead of
            // firing again on every following event.
            window.clear();
            listener.hearShake();
        }
    }

    private boolean exceedsThreshold(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Comparing squared magnitudes avoids a square root: (10, 5, 5) gives 150, below 169, so
        // that reading is not active.
        return (double) (x * x + y * y + z * z) > threshold * threshold;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Not used
    }

    static class SampleWindow {

        private final NodePool pool = new NodePool();
        private Node head;
        private Node tail;
        private int count;
        private int activeCount;

        void add(long timestamp, boolean active) {
            // Drop samples older than 0.5 s
            evictBefore(timestamp - 500000000L);

            // Reuses a recycled node when one is free and appends it at the tail, so nodes stay in
            // timestamp order.
            Node node = pool.obtain();
            node.timestamp = timestamp;
            node.active = active;
            node.next = null;

            if (tail != null) {
                tail.next = node;
            }
            tail = node;
            if (head == null) {
                head = node;
            }
            count++;
            if (active) activeCount++;
        }

        void clear() {
            while (head != null) {
                Node removed = head;
                head = head.next;
                pool.recycle(removed);
            }
            tail = null;
            count = 0;
            activeCount = 0;
        }

        // Shake: the samples span at least 0.25 s and three quarters of them are above the threshold
        boolean shouldTrigger() {
            if (tail == null || head == null) return false;
            if (tail.timestamp - head.timestamp < 250000000L) return false;
            // The shifts give three quarters rounded down: with 10 samples, 5 + 2 = 7 must be
            // active.
            return activeCount >= (count >> 1) + (count >> 2);
        }

        void evictBefore(long expirationNanos) {
            // Removes expired samples from the head but stops at three, so the window keeps a few
            // samples even after a gap in the events.
            while (count >= 4 && head != null && expirationNanos - head.timestamp > 0) {
                if (head.active) activeCount--;
                count--;

                Node removed = head;
                head = head.next;
                if (head == null) {
                    tail = null;
                }
                pool.recycle(removed);
            }
        }
    }

    /**
     * Free list of nodes, linked through their next fields.
     */
    static class NodePool {

        private Node head;

        Node obtain() {
            Node node = head;
            if (node == null) {
                node = new Node();
            } else {
                head = node.next;
            }
            return node;
        }

        void recycle(Node node) {
            node.next = head;
            head = node;
        }
    }

    static class Node {

        long timestamp;
        boolean active;
        Node next;
    }
}
