/*
 * Keeps one shared SensorController that registers the orientation listener on the default
 * accelerometer and the proximity listener on the default proximity sensor, both at normal delay.
 * start must run before stop can release anything, because it is the only place sensorManager is
 * set. The two setters hand a listener straight to the sensor object, so they take effect whether
 * they are called before or after start.
 */
package sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Registers the orientation and proximity sensors with the SensorManager; one instance serves the
 * app, and stop releases both.
 */
public class SensorController {

    /**
     * Created lazily by getInstance, which is synchronized so that two threads cannot each build
     * their own instance.
     */
    private static SensorController instance;

    private final OrientationSensor orientationSensor = new OrientationSensor();
    private final ProximitySensor proximitySensor = new ProximitySensor();
    private SensorManager sensorManager;

    public static synchronized SensorController getInstance() {
        if (instance == null) {
            instance = new SensorController();
        }
        return instance;
    }

    public void start(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(orientationSensor,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(proximitySensor,
                sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        // Before any start, sensorManager is still null, so stop does nothing.
        if (sensorManager != null) {
            sensorManager.unregisterListener(orientationSensor);
            sensorManager.unregisterListener(proximitySensor);
        }
    }

    public void setOrientationListener(OrientationSensor.Listener listener) {
        orientationSensor.listener = listener;
    }

    public void setProximityListener(ProximitySensor.Listener listener) {
        proximitySensor.listener = listener;
    }
}
