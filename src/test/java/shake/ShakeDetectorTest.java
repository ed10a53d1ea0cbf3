/*
 * Checks ShakeDetector against accelerometer readings timed on Robolectric's paused clock, which
 * SystemClock.sleep advances. Left-right shakes on x and front-back shakes on z are counted
 * through separate listeners, and gyroscope readings do not count. With defaults, two opposite
 * swings make a shake: swings of 30 or 40 m/s^2 count, swings of 20 do not, and the swings must
 * come close enough together. applySettings takes per-axis sensitivity, the swing count and the
 * gesture time from the advanced preferences.
 */
package shake;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
    /**
     * Shared by every detector a test creates, so these counts accumulate across fresh detectors.
     */
    private int lr;
    private int fb;

    private ShakeDetector detector() {
        ShakeDetector detector = new ShakeDetector();
        detector.setLRListener(() -> lr++);
        detector.setFBListener(() -> fb++);
        return detector;
    }

    /**
     * Only the given axis is set, the others stay 0. The sleep after every reading spaces readings
     * 100 ms apart and leaves 100 ms before the next feed.
     */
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
        // Alternating swings of 20 produce no shake; the check at the next assert covers this
        // detector too, since lr is shared.
        feed(detector(), Sensor.TYPE_ACCELEROMETER, 0, 20, -20, 20, -20);
        ShakeDetector detector = detector();
        // Three swings in the same direction make no shake; the opposite swing that follows
        // completes one.
        feed(detector, Sensor.TYPE_ACCELEROMETER, 0, 40, 40, 40);
        assertEquals(0, lr);
        feed(detector, Sensor.TYPE_ACCELEROMETER, 0, -40);
        assertEquals(1, lr);

        detector = detector();
        // The -30 comes 900 ms after the +30 (100 plus 800), too late to pair, so lr stays 1. The
        // +30 100 ms after it pairs and fires.
        feed(detector, Sensor.TYPE_ACCELEROMETER, 0, 30);
        SystemClock.sleep(800);
        feed(detector, Sensor.TYPE_ACCELEROMETER, 0, -30);
        assertEquals(1, lr);
        feed(detector, Sensor.TYPE_ACCELEROMETER, 0, 30);
        assertEquals(2, lr);

        // A z shake counts only for fb; a gyroscope shake counts for neither.
        feed(detector(), Sensor.TYPE_ACCELEROMETER, 2, 30, -30);
        feed(detector(), Sensor.TYPE_GYROSCOPE, 0, 40, -40);
        assertEquals(2, lr);
        assertEquals(1, fb);
    }

    @Test
    public void advancedSettingsSetSensitivityCountAndGestureTime() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("REMAP_ADVANCE_SETTINGS", Context.MODE_PRIVATE);
        // Sensitivity 1 lets swings of 15 count on x, and sensitivity 3 makes swings of 30 too
        // weak on z. Three swings are needed, within 250 ms.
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
        // -30 at T and +30 at T+100, then -30 at T+300 after the feed's own 100 ms and the extra
        // 100; three swings spanning 300 ms exceed 250, so there is no shake.
        feed(detector, Sensor.TYPE_ACCELEROMETER, 0, 0, 0, 0, -30, 30);
        SystemClock.sleep(100);
        feed(detector, Sensor.TYPE_ACCELEROMETER, 0, -30);
        assertEquals(1, lr);
    }

    @Test
    public void eachOfRepeatedOddShakesFiresOnce() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("REMAP_ADVANCE_SETTINGS", Context.MODE_PRIVATE);
        prefs.edit().putInt("key_pref_shake_count", 3).commit();
        ShakeDetector detector = detector();
        detector.applySettings(prefs);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Three back-to-back shakes with the count at 3; each must fire exactly once.
        for (int shake = 1; shake <= 3; shake++) {
            // + - + at 5 g and 4 Hz, read every 20 ms, then still until 1.5 s after its start.
            for (int ms = 0; ms < 1500; ms += 20) {
                // Over 375 ms, one and a half periods of 250 ms, this gives a +, a - and a + swing
                // at 5 g; the readings are then 0 until 1.5 s.
                float x = ms < 375 ? (float) (5 * SensorManager.GRAVITY_EARTH * Math.sin(Math.PI * ms / 125)) : 0;
                detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accel)
                        .setValues(new float[] {x, 0, 0}).build());
                SystemClock.sleep(20);
            }
            // Exactly one fire per shake: the trailing swings and the still readings do not add a
            // second one.
            assertEquals(shake, lr);
        }
    }
}
