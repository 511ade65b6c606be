/*
 * Bound Android service that owns one BluetoothGatt link to an LE device and turns its callbacks
 * into broadcasts. connect opens or reuses the link; on connection the callback starts service
 * discovery, and notified or read characteristic values are decoded into short text lines sent as
 * ACTION_DATA_AVAILABLE with the service type and device id. enableNotification subscribes to a
 * characteristic and, for the four measurement types, keeps writing the client configuration
 * descriptor until onDescriptorWrite confirms it, sharing two volatile fields with that callback.
 * Log lines go to logcat and, once a logger is installed by the binding side, to the owning
 * connection's log.
 */
package com.cyratia.share.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import app.bluetooth.scan.GattCharacteristicNames;
import worker.BackgroundTask;

import java.util.List;
import java.util.UUID;

public class BluetoothLeService extends Service {

    /**
     * Carries no members; log casts the installed instance to ConnectionLogger to reach the owning
     * connection, so only that subtype works here.
     */
    public abstract static class ServiceLogger {
    }

    /**
     * Created in onCreate and returned from every onBind call.
     */
    IBinder binder;

    /**
     * Hands the bound client a direct reference to this service object, which works only because
     * client and service run in the same process.
     */
    public class LocalBinder extends Binder {
        BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }
    
    /**
     * The binder must be the LocalBinder from this service's onBind; any other IBinder fails the
     * cast.
     */
    public static BluetoothLeService fromBinder(IBinder binder) {
        return ((LocalBinder)binder).getService();
    }

    final public static String batteryUuid = GattCharacteristicNames.BATTERY_LEVEL;
    final public static String temperatureUuid = GattCharacteristicNames.TEMPERATURE_MEASUREMENT;
    final public static String heartRateUuid = GattCharacteristicNames.HEART_RATE_MEASUREMENT;
    final public static String powerUuid = GattCharacteristicNames.CYCLING_POWER_MEASUREMENT;
    final public static String cadenceUuid = GattCharacteristicNames.CSC_MEASUREMENT;
    /**
     * The standard Bluetooth client characteristic configuration descriptor, written to switch on
     * notifications.
     */
    final public static String clientConfigUuid = "00002902-0000-1000-8000-00805f9b34fb";

    BluetoothAdapter bluetoothAdapter;
    BluetoothDevice device = null;
    BluetoothGatt gatt;
    String deviceAddress;
    /**
     * Passed to connectGatt when a new link is made; the binding side sets it to true before
     * starting.
     */
    boolean autoConnect = false;
    /**
     * Shared between onDescriptorWrite and the retry loop in enableNotification; volatile so each
     * sees the other's writes.
     */
    volatile boolean descriptorWriteConfirmed = false;
    volatile int descriptorWriteCount = 0;
    /**
     * Set by connect and attached to every broadcast so receivers can tell connections apart.
     */
    int deviceId = 0;

    /**
     * Installed after binding, so messages logged before that, such as in onCreate and onBind,
     * reach only logcat.
     */
    ServiceLogger logger = null;

    /**
     * The type and id let a receiver tell which connection changed state; name and address come
     * from the callback's device.
     */
    void broadcastConnectionEvent(final String action, BluetoothDevice device) {
        final Intent intent = new Intent(action);
        intent.putExtra("EXTRA_TYPE", getType());
        intent.putExtra("EXTRA_ID", deviceId);
        intent.putExtra("EXTRA_NAME", device.getName());
        intent.putExtra("EXTRA_ADDR", device.getAddress());
        this.sendBroadcast(intent);
    }

    /**
     * Every broadcast carries the raw value as hex; EXTRA_DATA is added only for the five known
     * UUIDs, and an unknown UUID is sent without it.
     */
    void broadcastCharacteristic(final String action
                                ,final BluetoothGattCharacteristic characteristic
    ) {
        final Intent intent = new Intent(action);
        intent.putExtra("EXTRA_TYPE", getType());
        intent.putExtra("EXTRA_ID", deviceId);

        final byte[] data = characteristic.getValue();
        String bytes = "";
        if (data != null) {
            // Each byte becomes two upper-case hex digits and a space, so {0x00, 0x48} gives "00
            // 48 "; %X on a byte prints it unsigned, so -1 gives "FF".
            for (byte b: data) {
                bytes += String.format("%02X ", b);
            }
        }

        intent.putExtra("EXTRA_BYTES", bytes);

        final String uuid = characteristic.getUuid().toString();

        if (uuid.equals(temperatureUuid)) {
            String temperature;
            int valueFormat = BluetoothGattCharacteristic.FORMAT_FLOAT;
            int offset = 1;
            // Byte 0 holds the flags and the FLOAT at 1 the temperature; e.g. 00 71 01 00 FF gives
            // 369 * 10^-1, so "temp 36.9".
            temperature = String.format("temp %s"
                    ,characteristic.getFloatValue(valueFormat, offset)
            );
            intent.putExtra("EXTRA_DATA", temperature);
            this.sendBroadcast(intent);
        } else if (uuid.equals(batteryUuid)) {
            String battery;
            int valueFormat = BluetoothGattCharacteristic.FORMAT_UINT8;
            int offset = 0;
            battery = String.format("bat %d"
                    ,characteristic.getIntValue(valueFormat, offset).intValue()
            );
            intent.putExtra("EXTRA_DATA", battery);
            this.sendBroadcast(intent);
        } else if (uuid.equals(heartRateUuid)) {
            int valueFormat = BluetoothGattCharacteristic.FORMAT_UINT16;
            int flags = characteristic.getIntValue(valueFormat, 0);
            int heartRate;
            int offset;
            // Bit 0 says the rate is UINT16 rather than UINT8; offset then points past the rate to
            // the next field.
            if ((flags & 0x01) != 0) {
                offset = 1;
                valueFormat = BluetoothGattCharacteristic.FORMAT_UINT16;
                heartRate = characteristic.getIntValue(valueFormat, offset);
                offset += 2;
            } else {
                offset = 1;
                valueFormat = BluetoothGattCharacteristic.FORMAT_UINT8;
                heartRate = characteristic.getIntValue(valueFormat, offset);
                offset += 1;
            }
            // Bit 3 marks a two-byte energy field; it is read only to step over it.
            if ((flags & 0x08) != 0) {
                valueFormat = BluetoothGattCharacteristic.FORMAT_UINT16;
                int energy = characteristic.getIntValue(valueFormat, offset);
                offset += 2;
            }
            String rawData = String.format("hrt %d", heartRate);
            // Each remaining pair of bytes is one RR interval, read little-endian; a single
            // trailing byte is dropped. For 00 48 00 04: flags 0, rate 0x48 = 72, offset 2, then 2
            // < 3 reads 0x0400 = 1024, giving "hrt 72 1024".
            while (offset < data.length - 1) {
                valueFormat = BluetoothGattCharacteristic.FORMAT_UINT16;
                int rrInterval =  characteristic.getIntValue(valueFormat, offset);

                offset += 2;
                rawData += " " + rrInterval;
            }
            intent.putExtra("EXTRA_DATA", rawData);
            this.sendBroadcast(intent);
        } else if (uuid.equals(powerUuid)) {
            int valueFormat = BluetoothGattCharacteristic.FORMAT_UINT16;
            int flags = characteristic.getIntValue(valueFormat, 0);
            valueFormat = BluetoothGattCharacteristic.FORMAT_SINT16;
            int power = characteristic.getIntValue(valueFormat, 2);
            int offset = 4;
            int pedalPowerBalance = -1;
            int accTorque = -1;
            int revolutions = -1;
            int eventTime = -1;
            // The optional fields come in order, and each present one advances offset, so the next
            // field's position depends on which earlier bits are set.
            if ((flags & 0x01) != 0) {
                valueFormat = BluetoothGattCharacteristic.FORMAT_UINT8;
                pedalPowerBalance = characteristic.getIntValue(valueFormat, offset);
                offset += 1;
            }
            if ((flags & 0x04) != 0) {
                valueFormat = BluetoothGattCharacteristic.FORMAT_UINT16;
                accTorque = characteristic.getIntValue(valueFormat, offset);
                offset += 2;
            }
            // With bit 4 the revolutions count is four bytes, followed by a two-byte event time.
            if ((flags & 0x10) != 0) {
                valueFormat = BluetoothGattCharacteristic.FORMAT_UINT32;
                revolutions = characteristic.getIntValue(valueFormat, offset);
                offset += 4;
                valueFormat = BluetoothGattCharacteristic.FORMAT_UINT16;
                eventTime = characteristic.getIntValue(valueFormat, offset);
                offset += 2;
            }
            // With bit 5 both revolutions and event time are two bytes, and they overwrite any
            // values from the bit 4 block.
            if ((flags & 0x20) != 0) {
                valueFormat = BluetoothGattCharacteristic.FORMAT_UINT16;
                revolutions = characteristic.getIntValue(valueFormat, offset);
                offset += 2;
                valueFormat = BluetoothGattCharacteristic.FORMAT_UINT16;
                eventTime = characteristic.getIntValue(valueFormat, offset);
            }
            String rawData = "pwr " + power + " " + pedalPowerBalance + " " + accTorque
                    + " " + revolutions + " " + eventTime;
            intent.putExtra("EXTRA_DATA", rawData);
            this.sendBroadcast(intent);
        } else if (uuid.equals(cadenceUuid)) {
            int valueFormat = BluetoothGattCharacteristic.FORMAT_UINT8;
            int flags = characteristic.getIntValue(valueFormat, 0);
            int offset = 1;
            int wheelEventTime = 0;
            int wheelRevolutions = 0;
            int crankRevolutions = 0;
            int crankEventTime = 0;
            if ((flags & 0x01) != 0) {
                valueFormat = BluetoothGattCharacteristic.FORMAT_UINT32;
                wheelRevolutions = characteristic.getIntValue(valueFormat, offset);
                offset += 4;
                valueFormat = BluetoothGattCharacteristic.FORMAT_UINT16;
                wheelEventTime = characteristic.getIntValue(valueFormat, offset);
                offset += 2;
            }
            if ((flags & 0x02) != 0) {
                valueFormat = BluetoothGattCharacteristic.FORMAT_UINT16;
                crankRevolutions = characteristic.getIntValue(valueFormat, offset);
                offset += 2;
                valueFormat = BluetoothGattCharacteristic.FORMAT_UINT16;
                crankEventTime = characteristic.getIntValue(valueFormat, offset);
                offset += 2;
            }
            final String rawData = "cad " + wheelRevolutions + " " + wheelEventTime + " " + crankRevolutions + " " + crankEventTime;
            intent.putExtra("EXTRA_DATA", rawData);
            this.sendBroadcast(intent);
        } else {
            this.sendBroadcast(intent);
        }
    }

    /**
     * Only the action, type and id are sent; the data argument is not put in the intent.
     */
    void broadcastEvent(final String action, final String data) {
        final Intent intent = new Intent(action);
        intent.putExtra("EXTRA_TYPE", getType());
        intent.putExtra("EXTRA_ID", deviceId);
        this.sendBroadcast(intent);
    }

    /**
     * Implements callback methods for GATT events that the app cares about.  For example,
     * connection change and services discovered.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notified values and successful reads go through the same decoder, so receivers
            // cannot tell them apart.
            broadcastCharacteristic("ACTION_DATA_AVAILABLE", characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            log("onCharacteristicRead");
            log("status = " + status);
            // A failed read is only logged, with no broadcast.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastCharacteristic("ACTION_DATA_AVAILABLE", characteristic);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice device = gatt.getDevice();
            log("onConnectionStateChange");
            log("status = " + status);
            log("newState = " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                log("STATE_CONNECTED");
                broadcastConnectionEvent("ACTION_CONNECTED", device);

                // Discovery runs on the service's stored gatt rather than the callback argument;
                // its result comes back through onServicesDiscovered.
                boolean bOK = BluetoothLeService.this.gatt.discoverServices();
                if (!bOK) {
                    log("discoverServices failed");
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                log("STATE_DISCONNECTED");
                broadcastConnectionEvent("ACTION_DISCONNECTED", device);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            log("onDescriptorRead");
            log("status = " + status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            log("onDescriptorWrite");
            log("status = " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                log("count = " + descriptorWriteCount);
                // Ends the retry loop in enableNotification.
                descriptorWriteConfirmed = true;
            }
        }

        @Override
        public void onServiceChanged(BluetoothGatt gatt) {
            log("onServiceChanged");
            broadcastEvent("ACTION_SERVICE_CHANGED", null);
        }

        // Only a successful discovery is broadcast; any other status is only logged.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            log("onServicesDiscovered");
            log("status = " + status);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastEvent("ACTION_SERVICES_DISCOVERED", null);
            }
        }
    };

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        log("");
        log("close");
        // Closing and clearing gatt here makes the next connect take the new-connection path, even
        // for the same address.
        if (gatt != null) {
            gatt.close();
        }
        gatt = null;
        return super.onUnbind(intent);
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     *
     * @return Return true if the connection is initiated successfully. The connection result
     *   is reported asynchronously through the
     *   {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     *   callback.
     */
    public boolean connect(final String address, int id) {
        // The id is stored before any check, so a failed attempt still changes the id used by
        // later broadcasts.
        deviceId = id;
        log("");
        log("connect");
        log("addr = " + address);
        log("id   = " + id);
        // Without an adapter, for example when onCreate found no Bluetooth, every connect fails at
        // once.
        if (bluetoothAdapter == null) {
            log("bluetoothAdapter = null");
            return false;
        }

        if (address == null) {
            log("address = null");
            return false;
        }

        // Previously connected device: try to reconnect.
        if (deviceAddress != null
                && gatt != null
                && address.equals(deviceAddress)) {
            log("existing connection");
            // A same-address call reuses the existing gatt object, and the result only says
            // whether reconnection was started.
            if (gatt.connect()) {
                return true;
            } else {
                return false;
            }
        }

        device = null;
        try {
            // getRemoteDevice throws for a malformed address; the exception is logged and handled
            // as "Device not found".
            device = bluetoothAdapter.getRemoteDevice(address);
        } catch (Exception e) {
            log(e.toString());
        }

        if (device == null) {
            log("Device not found.");
            return false;
        }

        log("new connection");
        // A connection to another device is closed before it is replaced.
        if (gatt != null) {
            gatt.close();
        }
        deviceAddress = address;
        // Only the request is made here; success or failure comes back through
        // onConnectionStateChange.
        gatt = device.connectGatt(this, autoConnect, gattCallback);

        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        log("");
        log("disconnect");
        // With no adapter or no gatt this returns silently, and no disconnected event is
        // broadcast.
        if (bluetoothAdapter == null || gatt == null) {
            log("Adapter not initialized");
            return;
        }
        gatt.disconnect();
    }

    /**
     * Retrieves a list of supported GATT services on the connected device. This should be
     * invoked only after {@code BluetoothGatt#discoverServices()} completes successfully.
     *
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getServices() {
        // Returns null rather than an empty list when no gatt exists; before discovery finishes
        // the list may be empty.
        if (gatt == null) return null;

        return gatt.getServices();
    }

    void log(String message) {
        Log.d("BLE Service", message);
        if (logger == null) return;
        // Empty messages pass through unprefixed as blank separator lines; all others are tagged
        // with "BLE (" plus getType() plus ") ".
        if (message.equals("")) {
            ((ConnectionLogger)logger).connection.owner.logMessage(message);
        } else {
            ((ConnectionLogger)logger).connection.owner.logMessage("BLE (" + getType() + ") " + message);
        }
    }

    /**
     * The type tag used in logs and in every broadcast's EXTRA_TYPE.
     */
    public String getType() {
        return "any";
    }

    /**
     * Enables notification on a given characteristic.
     */
    public void enableNotification(BluetoothGattCharacteristic characteristic) {
        log("");
        log("startNotification");
        log(characteristic.getUuid().toString());

        // Logs the UUID before this check, so a request made without adapter or link still shows
        // in the log.
        if (bluetoothAdapter == null || gatt == null) {
            log("Adapter not initialized");
            return;
        }

        log("setCharacteristicNotification");
        // This only enables local delivery of notifications; the remote device sends them only
        // after its descriptor is written below.
        boolean bOK = gatt.setCharacteristicNotification(characteristic, true);
        log(bOK ? "OK" : "FAILED");

        // These characteristics also need the client configuration descriptor written.
        if (characteristic.getUuid().toString().equals(heartRateUuid)
                || characteristic.getUuid().toString().equals(powerUuid)
                || characteristic.getUuid().toString().equals(temperatureUuid)
                || characteristic.getUuid().toString().equals(cadenceUuid)
        ) {
            // A characteristic without the client configuration descriptor is left with only the
            // local switch enabled.
            final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                    UUID.fromString(clientConfigUuid));
            if (descriptor == null) {
                log("ERROR: DESCRIPTOR == null");
                return;
            }

            log("WRITE DESCRIPTOR");
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

            // Both fields are reset before the loop starts so that a confirmation or count left
            // from an earlier call cannot cut it short.
            descriptorWriteConfirmed = false;
            descriptorWriteCount = 0;
            // retry the descriptor write until it is confirmed, at most 10 times
            new BackgroundTask() {
                @Override
                public void execute() {
                    // The count is tested and then incremented, so starting from 0 there are at
                    // most 10 writes, 200 ms apart; a confirmation between writes ends the loop.
                    while (!descriptorWriteConfirmed
                            && descriptorWriteCount++ < 10
                    ) {
                        gatt.writeDescriptor(descriptor);
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Disables notification on a given characteristic.
     */
    public void disableNotification(BluetoothGattCharacteristic characteristic) {
        log("");
        log("stopNotification");
        log(characteristic.getUuid().toString());

        if (bluetoothAdapter == null || gatt == null) {
            log("Adapter not initialized");
            return;
        }

        log("setCharacteristicNotification");
        // Only the local switch is cleared; the remote descriptor is not rewritten.
        boolean bOK = gatt.setCharacteristicNotification(characteristic, false);
        log(bOK ? "OK" : "FAILED");
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        log("onBind");
        // The same LocalBinder is returned to every client.
        return binder;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        log("onCreate");
        // The binder is made before the Bluetooth checks, so binding succeeds even on devices
        // without Bluetooth; bluetoothAdapter then stays null and connect, disconnect and
        // enableNotification do nothing.
        binder = new LocalBinder();

        BluetoothManager bluetoothManager = (BluetoothManager)
                getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            log("bluetoothManager = null");
            return;
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            log("bluetoothAdapter = null");
            return;
        }
    }

}
