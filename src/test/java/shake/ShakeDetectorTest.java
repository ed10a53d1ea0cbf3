package shake;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Shakes from accelerometer readings 100 ms apart: x is left-right, z front-back, in m/s^2.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {
    private int lr;
    private int fb;

    private ShakeDetector detector() {
        ShakeDetector detector = new ShakeDetector();
        detector.setLRListener(() -> lr++);
        detector.setFBListener(() -> fb++);
        return detector;
    }

    private static void feed(ShakeDetector detector, int type, int axis, float... values) {
        Sensor sensor = ShadowSensor.newInstance(type);
        for (float value : values) {
            float[] reading = new float[3];
            reading[axis] = value;
            detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(reading).build());
            SystemClock.sleep(100);
        }
    }

    @Test
    public void aShakeIsTwoOppositeSwingsBeyondTwoGWithinTheGestureTime() {
        feed(detector(), Sensor.TYPE_ACCELEROMETER, 0, 20, -20, 20, -20);
        ShakeDetector detector = detector();
        feed(detector, Sensor.TYPE_ACCELEROMETER, 0, 40, 40, 40);
        assertEquals(0, lr);
        feed(detector, Sensor.TYPE_ACCELEROMETER, 0, -40);
        assertEquals(1, lr);

        detector = detector();
        feed(detector, Sensor.TYPE_ACCELEROMETER, 0, 30);
        SystemClock.sleep(800);
        feed(detector, Sensor.TYPE_ACCELEROMETER, 0, -30);
        assertEquals(1, lr);
        feed(detector, Sensor.TYPE_ACCELEROMETER, 0, 30);
        assertEquals(2, lr);

        feed(detector(), Sensor.TYPE_ACCELEROMETER, 2, 30, -30);
        feed(detector(), Sensor.TYPE_GYROSCOPE, 0, 40, -40);
        assertEquals(2, lr);
        assertEquals(1, fb);
    }

    @Test
    public void advancedSettingsSetSensitivityCountAndGestureTime() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("REMAP_ADVANCE_SETTINGS", Context.MODE_PRIVATE);
        prefs.edit().putInt("key_pref_shake_sensitivity_lr", 1).putInt("key_pref_shake_sensitivity_fb", 3)
                .putInt("key_pref_shake_count", 3).putInt("key_pref_shake_gesture_time", 250).commit();
        ShakeDetector detector = detector();
        detector.applySettings(prefs);
        feed(detector, Sensor.TYPE_ACCELEROMETER, 0, 15, -15);
        assertEquals(0, lr);
        feed(detector, Sensor.TYPE_ACCELEROMETER, 0, 15);
        assertEquals(1, lr);
        feed(detector, Sensor.TYPE_ACCELEROMETER, 2, 30, -30, 30);
        assertEquals(0, fb);
        SystemClock.sleep(1000);
        feed(detector, Sensor.TYPE_ACCELEROMETER, 0, 0, 0, 0, -30, 30);
        SystemClock.sleep(100);
        feed(detector, Sensor.TYPE_ACCELEROMETER, 0, -30);
        assertEquals(1, lr);
    }
}
