/*
 * Keeps the latest battery level that the system broadcasts for each Bluetooth device, keyed by
 * device address, and offers helpers that log paired devices and LE scan results. The constructor
 * registers a receiver for battery-level-changed broadcasts right away, so each instance needs a
 * matching call to release. The receiver fills the shared map, and getBatteryLevel reads from it.
 * The scan and GATT callbacks only log or track connection state and do not touch the battery map.
 */
package remapper.hardware;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BluetoothBatteryMonitor {

    private final String tag = BluetoothBatteryMonitor.class.getSimpleName();
    private Context context;
    private boolean connected = false;
    /**
     * Raw map from address string to Integer level. The receiver autoboxes each level, and
     * getBatteryLevel casts it back.
     */
    private Map batteryLevels; // for battery level
    private BluetoothGatt bluetoothGatt;
    private boolean receiverRegistered = false;

    /**
     * Runs for each battery-level-changed broadcast. A new reading overwrites the previous one for
     * the same address, so the map holds only the most recent level per device.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (bluetoothDevice != null) {
                // Recreates the map if it has been set to null, so a put never lands on a null
                // map.
                if (batteryLevels == null) {
                    batteryLevels = new HashMap();
                }
                String address = bluetoothDevice.getAddress();
                // When the broadcast lacks the level extra, -1 is stored. getBatteryLevel passes
                // this on unchanged, which keeps it distinct from its own -2 for an unknown
                // address.
                int level = intent.getIntExtra("android.bluetooth.device.extra.BATTERY_LEVEL", -1);
                batteryLevels.put(address, level);
                Log.d(tag, "device name = " + bluetoothDevice.getName());
                Log.d(tag, "device address = " + bluetoothDevice.getAddress());
                Log.d(tag, "battery level = " + level);
            }
        }
    };

    /**
     * Logs every named device seen in an LE scan with its bond state, address, type and UUIDs
     * joined by spaces. Devices without a name are not logged.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String uuidStr = "";
            ParcelUuid[] uuids = device.getUuids();
            if (uuids != null) {
                for (ParcelUuid u : uuids) {
                    uuidStr += u.toString() + " ";
                }
            }
            if (device.getName() != null) {
                String deviceInfo = "name=" + device.getName() + ", " + "bondStatus=" + device.getBondState() + ", " + "address=" + device.getAddress() + ", " + "type" + device.getType() + ", " + "uuids=" + uuidStr;
                Log.d(tag, deviceInfo);
            }
        }
    };

    /**
     * Keeps the connected flag in step with the GATT connection. It starts service discovery once
     * connected, and on disconnect it closes and clears the bluetoothGatt handle.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        /**
         * Callback indicating when GATT client has connected/disconnected to/from a remote GATT server.
         *
         * @param gatt     GATT client
         * @param status   Status of the connect or disconnect operation. {@link BluetoothGatt#GATT_SUCCESS} if the operation succeeds.
         * @param newState Returns the new connection state. Can be one of
         *                 {@link BluetoothProfile#STATE_DISCONNECTED} or {@link BluetoothProfile#STATE_CONNECTED}
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(tag, "status = " + status + ", newState = " + newState);
            switch (newState) {
                case BluetoothAdapter.STATE_CONNECTED:
                    connected = true;
                    bluetoothGatt.discoverServices();
                    break;
                case BluetoothAdapter.STATE_DISCONNECTED:
                    // Close comes before nulling so the client's resources are released; after
                    // this the field stays null.
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                    connected = false;
                default:
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(tag, "onServicesDiscovered");
            }
        }

        /**
         * Callback triggered as a result of a remote characteristic notification.
         *
         * @param gatt           GATT client the characteristic is associated with
         * @param characteristic Characteristic that has been updated as a result of a remote
         *                       notification event.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.d(tag,"getUUid = " + characteristic.getUuid());

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }
    };

    /**
     * receiverRegistered is set right after registration, so release only unregisters a receiver
     * that this constructor registered.
     */
    public BluetoothBatteryMonitor(Context context) {
        this.context = context;
        connected = false;
        batteryLevels = new HashMap();
        IntentFilter filter = new IntentFilter("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED");
        this.context.registerReceiver(batteryReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * Returns -2 when the map is empty or has no entry for the address. Otherwise it returns the
     * stored value, which is -1 if the broadcast carried no level. For example, after a broadcast
     * for address A with level 80, getBatteryLevel(A) returns 80 and any other address returns -2.
     */
    public int getBatteryLevel(String address) {
        int level = -2;
        if (batteryLevels != null && !batteryLevels.isEmpty()) {
            try {
                if (batteryLevels.containsKey(address)) {
                    // Any exception here leaves level at the -2 default.
                    level = ((Integer) batteryLevels.get(address)).intValue();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return level;
    }

    /**
     * Unregisters the receiver from the constructor. The map keeps its last values but gets no
     * further updates.
     */
    public void release() {
        if (context != null && receiverRegistered) {
            context.unregisterReceiver(batteryReceiver);
        }
    }

    /**
     * Returns null when the context has no Bluetooth service. Otherwise it logs each bonded
     * device's name and address and returns the set. The manager is only a presence check; the
     * devices come from the default adapter.
     */
    public Set listPairedDevices() {
        Set<BluetoothDevice> pairedDevices;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return null;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        pairedDevices = bluetoothAdapter.getBondedDevices();

        // The size check only skips the logging loop; an empty set is still returned to the
        // caller.
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                String deviceName = device.getName();
                String deviceHardwareAddress = device.getAddress(); // MAC address
                Log.i(tag, "paired device: " + deviceName + " at " + deviceHardwareAddress);
            }
        }
        return pairedDevices;
    }
}
