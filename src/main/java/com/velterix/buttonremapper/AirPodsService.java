package com.velterix.buttonremapper;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.IBinder;

import java.util.Collections;

/**
 * Scans Bluetooth LE advertisements for the proximity-pairing messages AirPods send under Apple's
 * manufacturer id and sends their battery levels (0-10, 15 unknown) and whether they are near to
 * ButtonReMapperService. Scanning runs from creation until the service is destroyed.
 */
public class AirPodsService extends Service {

    private static final int APPLE_ID = 0x004C;
    // Advertisements at least this strong come from AirPods close to the phone.
    private static final int NEAR_RSSI = -60;

    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            byte[] data = (record == null) ? null : record.getManufacturerSpecificData(APPLE_ID);
            // Type 7 with 25 bytes following is a proximity-pairing message.
            if (data == null || data.length != 27 || data[0] != 0x07) return;
            // Byte 6 holds a pod's level in each nibble; bit 5 of status byte 5 set means the low
            // nibble is the left pod. The low nibble of byte 7 is the case.
            boolean leftLow = (data[5] & 0x20) != 0;
            int low = data[6] & 0x0F;
            int high = (data[6] >> 4) & 0x0F;
            Intent intent = new Intent("android.accessibilityservice.AccessibilityService");
            intent.setPackage("com.velterix.button.remapper");
            intent.putExtra("AirPodsServiceEvent", true);
            intent.putExtra("AirPodsServiceEventStatusConnect", result.getRssi() >= NEAR_RSSI);
            intent.putExtra("AirPodsServiceEventStatusLeftBatteryLevel", leftLow ? low : high);
            intent.putExtra("AirPodsServiceEventStatusRightBatteryLevel", leftLow ? high : low);
            intent.putExtra("AirPodsServiceEventStatusCaseBatteryLevel", data[7] & 0x0F);
            startService(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scanner = (adapter == null) ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) return;
        ScanFilter filter = new ScanFilter.Builder()
                .setManufacturerData(APPLE_ID, new byte[]{0x07, 0x19}, new byte[]{(byte) 0xFF, (byte) 0xFF})
                .build();
        scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), scanCallback);
    }

    @Override
    public void onDestroy() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
