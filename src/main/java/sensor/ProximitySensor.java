package sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Reports when something comes near the proximity sensor and when it goes away. It starts far,
 * the state of an uncovered sensor.
 */
public class ProximitySensor implements SensorEventListener {

    public interface Listener {
        void onNear();

        void onFar();
    }

    Listener listener;
    private boolean near;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_PROXIMITY) return;
        // Sensors that only tell near from far report their maximum range for far.
        boolean now = event.values[0] < event.sensor.getMaximumRange();
        if (now == near) return;
        near = now;
        if (listener == null) return;
        if (near) {
            listener.onNear();
        } else {
            listener.onFar();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
