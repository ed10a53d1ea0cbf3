/*
 * Checks that OrientationSensor turns accelerometer readings into face-up and face-down reports
 * with hysteresis. Gravity along z must pass 0.85 g to report a face, which stays until z falls
 * below 0.7 g. A reading from another sensor reports nothing, and sharp shakes while the device is
 * held upright turn no face. Each report is tagged with the current step, so the tests pin the
 * exact reading that fired it.
 */
package sensor;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrientationSensorTest {
    private static final float G = SensorManager.GRAVITY_EARTH;
    /**
     * One accelerometer is shared by all readings fed through feed().
     */
    private final Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    /**
     * Stays -1 outside the loops, so a report fired there would show up as -1 in the list.
     */
    private int step = -1;

    private void feed(OrientationSensor orientation, float x, float y, float z) {
        orientation.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accel)
                .setValues(new float[] {x, y, z}).build());
    }

    private OrientationSensor orientation(final List<String> faces) {
        OrientationSensor orientation = new OrientationSensor();
        orientation.listener = new OrientationSensor.Listener() {
            @Override
            public void onFaceUp() {
                faces.add(step + ":up");
            }

            @Override
            public void onFaceDown() {
                faces.add(step + ":down");
            }
        };
        return orientation;
    }

    @Test
    public void faceIsReportedOnceWhenGravityPassesTheThresholds() {
        List<String> faces = new ArrayList<>();
        OrientationSensor orientation = orientation(faces);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // A proximity reading with values that would count as face up from an accelerometer. No
        // report may come from it, and the expected list shows no -1 entry.
        orientation.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(proximity)
                .setValues(new float[] {0, 0, 9.8f}).build());
        // 0.85 g (8.34) turns the face, below 0.7 g (6.86) it is lost, between it stays; the rest
        // of gravity lies along y.
        float[] z = {8.2f, 8.5f, 7f, 9.8f, 6.8f, 8.2f, 8.5f, -8.5f, -7f, -8.5f};
        // Trace: 8.2 is below 8.34; 8.5 at step 1 is up; 7 stays between the thresholds; 9.8 does
        // not repeat; 6.8 loses the face; 8.2 is too low; 8.5 at step 6 is up again; -8.5 at step
        // 7 goes straight to down.
        for (step = 0; step < z.length; step++) {
            // y makes the total exactly 1 g for each z.
            feed(orientation, 0, (float) Math.sqrt(G * G - z[step] * z[step]), z[step]);
        }
        assertEquals(Arrays.asList("1:up", "6:up", "7:down"), faces);
    }

    @Test
    public void aShakeHeldUprightTurnsNoFaceWhileTurningOverDoes() {
        List<String> faces = new ArrayList<>();
        OrientationSensor orientation = orientation(faces);
        // Front-back shakes of 4 g and 5 g at 4 Hz, held upright, read every 20 ms.
        for (int ms = 0; ms < 1000; ms += 20) {
            // sin(pi*ms/125) has a 250 ms period, so 4 Hz; z swings far past 0.85 g both ways
            // while y holds 1 g, and no face may be reported.
            feed(orientation, 0, G, (float) ((ms < 500 ? 4 : 5) * G * Math.sin(Math.PI * ms / 125)));
        }
        assertEquals(Arrays.asList(), faces);
        // Turned over onto the screen and left there, then turned back up.
        for (step = 0; step <= 40; step++) {
            // The angle ramps to 90 degrees over steps 0 to 10 and is then held; down fires at
            // step 7, where sin(63 degrees) = 0.891 passes 0.85, while step 6 gives sin(54
            // degrees) = 0.809.
            double angle = Math.PI / 2 * Math.min(step, 10) / 10;
            feed(orientation, 0, (float) (G * Math.cos(angle)), (float) (-G * Math.sin(angle)));
        }
        for (step = 100; step <= 120; step++) {
            // Turns from screen down through upright to screen up over 20 steps; up fires at step
            // 117, where -cos(153 degrees) = 0.891, while step 116 gives 0.809.
            double angle = Math.PI * (step - 100) / 20;
            feed(orientation, 0, (float) (G * Math.sin(angle)), (float) (-G * Math.cos(angle)));
        }
        assertEquals(Arrays.asList("7:down", "117:up"), faces);
    }
}
