/*
 * Checks that the connected service records the battery level from each battery-level broadcast by
 * device address. When volume up is mapped to BLUETOOTH_BATTERY, it toasts the entry for the
 * device stored with that mapping. setUp stores the mapping and connects the service. Each test
 * then sends broadcasts, idles the main looper so the receivers run, and reads the latest toast.
 */
package remapper.hardware;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.velterix.buttonremapper.ButtonReMapperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import actions.ActionType;

/** Battery levels from the system broadcast, toasted for the device a button asks for. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothBatteryMonitorTest {
    /**
     * The address stored with the mapping; the other address used in the tests stands for any
     * other device.
     */
    private static final String HEADSET = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt by setUp before every test, so no battery levels carry over between tests.
     */
    private ButtonReMapperService service;

    @Before
    public void setUp() {
        // Volume up runs BLUETOOTH_BATTERY for the headset picked in SelectActionActivity.
        String key = "key_customize_volume_up_single_tap";
        // The mapping stores the device address under the _app_package_name suffix and the label
        // under _app_uri; the label becomes the first line of every toast.
        app.getSharedPreferences("REMAP_BASIC_SETTINGS", Context.MODE_PRIVATE).edit()
                .putBoolean("key_enable_customize_volume_up", true)
                .putInt(key, ActionType.BLUETOOTH_BATTERY.getCode())
                .putString(key + "_app_package_name", HEADSET)
                .putString(key + "_app_uri", "Headset").apply();
        service = Robolectric.buildService(ButtonReMapperService.class).create().get();
        // Connecting is what lets the service receive the broadcasts sent afterwards; the toasted
        // level of 80 depends on it.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
    }

    private void batteryBroadcast(String address, Integer level) {
        // The broadcast action and the level extra are written as literal strings; getRemoteDevice
        // builds a device for any well-formed address.
        Intent intent = new Intent("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED")
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        // A null level leaves the extra out entirely, which is the case reported as Not connected.
        if (level != null) intent.putExtra("android.bluetooth.device.extra.BATTERY_LEVEL", level);
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling runs the receivers before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String pressVolumeUp() {
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Returns the latest toast, so each call reads the toast that its own press produced.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void levelOfTheChosenDeviceIsToasted() {
        batteryBroadcast(HEADSET, 80);
        // A report for another address does not replace the chosen device's 80.
        batteryBroadcast("66:55:44:33:22:11", 30);
        assertEquals("Headset\nBattery level: 80%", pressVolumeUp());
    }

    @Test
    public void unknownDeviceAndMissingLevelAreReported() {
        batteryBroadcast("66:55:44:33:22:11", 30);
        // Only another device has reported so far, so the chosen one is not found.
        assertEquals("Headset\nDevice not found", pressVolumeUp());
        batteryBroadcast(HEADSET, null);
        // Once the chosen device has reported without a level, it is known but shown as Not
        // connected.
        assertEquals("Headset\nNot connected", pressVolumeUp());
    }
}
