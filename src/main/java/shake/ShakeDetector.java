package shake;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Counts swings along the left-right (x) and front-back (z) axes of the accelerometer, with
 * gravity filtered out, and reports a shake when key_pref_shake_count swings, each opposite to the
 * one before, come within key_pref_shake_gesture_time ms of the first.
 */
public class ShakeDetector implements SensorEventListener {

    private final Axis lr = new Axis();
    private final Axis fb = new Axis();
    private float gravityX;
    private float gravityZ;
    private int count = 2;
    private long gestureTime = 840;
    private ShakeLRDetector.Listener lrListener;
    private ShakeFBDetector.Listener fbListener;
    private SensorManager sensorManager;

    public void start(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setLRListener(ShakeLRDetector.Listener listener) {
        lrListener = listener;
    }

    public void setFBListener(ShakeFBDetector.Listener listener) {
        fbListener = listener;
    }

    /**
     * The sensitivities are the force of a swing in g, gravity left out. Ordinary handling stays
     * under about 1 g, so the default 2 takes a deliberate shake; a larger value takes a harder one.
     */
    public void applySettings(SharedPreferences prefs) {
        count = prefs.getInt("key_pref_shake_count", 2);
        gestureTime = prefs.getInt("key_pref_shake_gesture_time", 840);
        lr.threshold = prefs.getInt("key_pref_shake_sensitivity_lr", 2) * SensorManager.GRAVITY_EARTH;
        fb.threshold = prefs.getInt("key_pref_shake_sensitivity_fb", 2) * SensorManager.GRAVITY_EARTH;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
        long now = SystemClock.elapsedRealtime();
        // A low-pass filter follows gravity; the rest is the device's own motion.
        gravityX = 0.8f * gravityX + 0.2f * event.values[0];
        gravityZ = 0.8f * gravityZ + 0.2f * event.values[2];
        if (lr.swing(event.values[0] - gravityX, now) && lrListener != null) {
            lrListener.onShakeLR();
        }
        if (fb.swing(event.values[2] - gravityZ, now) && fbListener != null) {
            fbListener.onShakeFB();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The swings along one axis. Returns true when the last one completes a shake.
     */
    private class Axis {
        float threshold = 2 * SensorManager.GRAVITY_EARTH;
        private int sign;
        private int swings;
        private long firstTime;

        boolean swing(float a, long now) {
            if (swings > 0 && now - firstTime > gestureTime) {
                swings = 0;
                sign = 0;
            }
            int s = (a > threshold) ? 1 : (a < -threshold) ? -1 : 0;
            // Once the swing that completed a shake has ended, the next shake may start either way.
            if (s == 0 && swings == 0) sign = 0;
            if (s == 0 || s == sign) return false;
            if (swings == 0) firstTime = now;
            sign = s;
            if (++swings < count) return false;
            swings = 0;
            return true;
        }
    }
}
