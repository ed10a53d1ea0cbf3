package sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the gravity along the axis out of the screen from the accelerometer, while the device is
 * nearly still, and reports each time the screen turns to face up or face down.
 */
public class OrientationSensor implements SensorEventListener {

    public interface Listener {
        void onFaceUp();

        void onFaceDown();
    }

    // Within about 30 degrees of flat the face counts as up or down; it is lost again only past
    // about 45 degrees, so a wobble at the edge is not reported twice.
    private static final float FACE = SensorManager.GRAVITY_EARTH * 0.85f;
    private static final float NO_FACE = SensorManager.GRAVITY_EARTH * 0.7f;
    private static final float STILL = SensorManager.GRAVITY_EARTH * 0.2f;

    Listener listener;
    private int face; // 1 up, -1 down, 0 neither

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Only a reading of about 1 g is gravity alone; in a shake the motion adds to it, so such
        // readings are left out and a shake held upright turns no face.
        if (Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH) > STILL) return;
        int now = (z > FACE) ? 1 : (z < -FACE) ? -1 : (Math.abs(z) < NO_FACE) ? 0 : face;
        if (now == face) return;
        face = now;
        if (listener == null) return;
        if (face == 1) {
            listener.onFaceUp();
        } else if (face == -1) {
            listener.onFaceDown();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
