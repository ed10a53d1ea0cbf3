package sensor;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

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
    private int step = -1;

    @Test
    public void faceIsReportedOnceWhenGravityPassesTheThresholds() {
        final List<String> faces = new ArrayList<>();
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
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        orientation.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(proximity)
                .setValues(new float[] {0, 0, 9.8f}).build());
        // 0.85 g (8.34) turns the face, below 0.7 g (6.86) it is lost, between it stays.
        float[] z = {8.2f, 8.5f, 7f, 9.8f, 6.8f, 8.2f, 8.5f, -8.5f, -7f, -8.5f};
        for (step = 0; step < z.length; step++) {
            orientation.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accel)
                    .setValues(new float[] {0, 0, z[step]}).build());
        }
        assertEquals(Arrays.asList("1:up", "6:up", "7:down"), faces);
    }
}
