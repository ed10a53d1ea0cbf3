package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;

import com.velterix.button.remapper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import actions.ActionType;

/** AirPods levels from Apple proximity advertisements, toasted by the service. */
@RunWith(RobolectricTestRunner.class)
public class AirPodsServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private ButtonReMapperService service;

    private Intent scannerStart;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(adapter).setEnabled(true);
        service = Robolectric.buildService(ButtonReMapperService.class).create().get();
        service.onServiceConnected();
        shadowOf(app).clearStartedServices();
        // The first use starts the scanner.
        assertEquals(app.getString(R.string.starting_airpods_service), askLevels());
        scannerStart = shadowOf(app).getNextStartedService();
    }

    private String askLevels() {
        service.onStartCommand(new Intent().putExtra("CustomMenuServiceEvent", true)
                .putExtra("CustomMenuServiceEventAction", ActionType.BLUETOOTH_BATTERY_AIRPODS), 0, 1);
        return ShadowToast.getTextOfLatestToast();
    }

    /** An Apple advertisement; type 7 with 25 bytes is a proximity-pairing message. */
    private ScanResult advertisement(int type, int status, int pods, int chargeAndCase, int rssi) {
        // Length 30, manufacturer data, Apple (0x004C), then the message: type, length 25,
        // prefix, model, status, pods, charging and case.
        byte[] adv = Arrays.copyOf(new byte[] {30, (byte) 0xFF, 0x4C, 0, (byte) type, 25, 1, 0x0E, 0x20,
                (byte) status, (byte) pods, (byte) chargeAndCase}, 31);
        return new ScanResult(adapter.getRemoteDevice("11:22:33:44:55:66"), ScanRecord.parseFromBytes(adv), rssi, 0);
    }

    /** Hands what AirPodsService sent on to the accessibility service; false if nothing was sent. */
    private boolean deliver() {
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) return false;
        assertEquals(ButtonReMapperService.class.getName(),
                app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        service.onStartCommand(intent, 0, 1);
        return true;
    }

    @Test
    public void levelsAreScannedAndToasted() {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // Another kind of Apple message, which the scan filter leaves out.
        shadowOf(scanner).addScanResult(advertisement(0x10, 0x2B, 0x11, 0x01, -50));
        // Status bit 0x20 set: the low nibble is the left pod (7), the high one the right (10);
        // the case nibble 15 is unknown.
        shadowOf(scanner).addScanResult(advertisement(0x07, 0x2B, 0xA7, 0x5F, -50));
        Robolectric.buildService(AirPodsService.class, scannerStart).create();
        assertTrue(deliver());
        assertFalse(deliver());
        assertEquals("AirPods battery level\nLeft: 75%\nRight: 100%\nCase: -", askLevels());
    }

    @Test
    public void flippedPodsAndFarAwayOnes() {
        Robolectric.buildService(AirPodsService.class, scannerStart).create();
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // Bit 0x20 clear: the high nibble is the left pod; case 3 is 35%.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement(0x07, 0x0B, 0xA7, 0x03, -50));
        assertTrue(deliver());
        assertEquals("AirPods battery level\nLeft: 100%\nRight: 75%\nCase: 35%", askLevels());
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement(0x07, 0x0B, 0xA7, 0x03, -80));
        assertTrue(deliver());
        assertEquals(app.getString(R.string.get_battery_level_not_connected_error_message), askLevels());
    }
}
