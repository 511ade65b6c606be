/*
 * Manages one Bluetooth LE sensor connection of a given type by binding to the matching LE
 * service, then walking its GATT services to find and subscribe to one named characteristic.
 * bindLeService creates an LeServiceConnection, which fills in the service field once the bind
 * succeeds; discoverCharacteristics later reads service.gatt, logs every characteristic, enables
 * notification on the match and reports availability through notifyState. reconnectCount gates
 * automatic retries: resetAndConnect arms it, reconnect spends it, disconnect disarms it.
 * Subclasses supply logging, state display and availability notification through the four abstract
 * methods.
 */
package com.cyratia.share.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import app.bluetooth.scan.BleUuidNames;
import app.bluetooth.scan.GattCharacteristicNames;

import java.util.List;

public abstract class BleConnection {

    /**
     * Context used both to bind and to unbind the service, so it must stay valid until disconnect.
     */
    Context context;  // to bind LE service
    /**
     * Set by LeServiceConnection when the bind completes and cleared by disconnect or
     * onServiceDisconnected; null means not bound.
     */
    BluetoothLeService service = null;
    ServiceConnection serviceConnection;
    /**
     * One of "hrt", "pwr", "cad" or "any"; it selects the service class to bind and the device
     * label logged on success.
     */
    String type = "";
    String address = "";
    String deviceName = "";
    int connectId = 0;
    /**
     * -1 means retries are disabled; 0 to 4 allow one more reconnect; 5 means the retry budget is
     * spent.
     */
    int reconnectCount = -1;

    public BleConnection(Context context
            ,String type
    ) {
        this.context = context;
        this.type = type;
        // The id is the current millisecond remainder, 0 to 999, so a time ending in 1234 gives
        // 234; power connections add 100, giving 334 and a range of 100 to 1099.
        connectId = (int)(System.currentTimeMillis() % 1000);
        if (type.equals("pwr")) {
            connectId += 100;
        }
    }

    public abstract void logMessage(String message);
    public abstract void logStatus(String status);
    public abstract void setState(int state);
    public abstract void notifyState(String name, String address, String state);

    /**
     * After resetAndConnect sets the count to 0, five calls rebind (count 1 through 5) and the
     * sixth returns false; while the count is -1 every call returns false.
     */
    public boolean reconnect(String address) {
        if (reconnectCount >= 0 && reconnectCount < 5) {
            ++reconnectCount;
            logMessage("DO RECONNECT " + reconnectCount);
            bindLeService(address);
            return true;
        }
        logMessage("NO RECONNECT " + reconnectCount);
        return false;
    }

    /**
     * Arms the retry budget before binding, so a later failed connection can use reconnect.
     */
    public void resetAndConnect(String address) {
        reconnectCount = 0;
        bindLeService(address);
    }

    /**
     * Disarming the count first means no reconnect can start during or after teardown. Each step
     * catches its own exception, so a failed service disconnect still lets the unbind run, and
     * both references are cleared either way.
     */
    public void disconnect() {
        reconnectCount = -1;

        if (service == null) {
            return;
        }

        logMessage("btLeService.disconnect");

        try {
            service.disconnect();
        } catch (Exception e) {
            logMessage(e.toString());
        }
        service = null;

        logMessage("unbind btServiceConnection");

        try {
            context.unbindService(serviceConnection);
        } catch (Exception e) {
            logMessage(e.toString());
        }
        serviceConnection = null;

        setState(-1);
    }

    /**
     * Each call makes a fresh LeServiceConnection carrying the address, so the bound callback
     * connects to the address given here rather than the address field.
     */
    void bindLeService(String address) {
        logMessage("");
        logStatus("connect " + type);
        logMessage("connect id = " + connectId);
        logMessage("address = " + address);

        logMessage("");

        // The state is reset to -1 before binding; it is reported again by later stages.
        setState(-1);

        serviceConnection = new LeServiceConnection(BleConnection.this
                ,address
        );

        logMessage("bind LE Services");
        Intent serviceIntent = null;
        // Only these four type strings map to a service class; any other type leaves the intent
        // null.
        if (type.equals("hrt")) {
            serviceIntent = new Intent(context, HrateLeService.class);
        } else if (type.equals("pwr")) {
            serviceIntent = new Intent(context, PowerLeService.class);
        } else if (type.equals("cad")) {
            serviceIntent = new Intent(context, CadenceLeService.class);
        } else if (type.equals("any")) {
            serviceIntent = new Intent(context, BluetoothLeService.class);
        }

        // BIND_AUTO_CREATE creates the service if it is not running, and the service lives as long
        // as this binding holds.
        context.bindService(serviceIntent
                ,serviceConnection
                ,Context.BIND_AUTO_CREATE
        );
    }

    public int getConnectId() { return connectId; }

    /**
     * Expects a bound service, as service and service.gatt are read directly. The search matches
     * the characteristic's looked-up display name, not its UUID, against uuidName.
     */
    public void discoverCharacteristics(String uuidName) {
        final BluetoothLeService service = this.service;

        logMessage("");
        logStatus("GATT Services");
        logMessage("search: " + uuidName);

        final String UNKNOWN = "Unknown";
        final String UNKNOWN_SERVICE = "Unknown Service";

        BluetoothGattCharacteristic foundChar = null;
        BluetoothGattCharacteristic batteryChar = null;
        // A null gatt is treated like an empty service list and falls through to "No GATT services
        // found".
        List<BluetoothGattService> services
                = service.gatt == null ? null : service.gatt.getServices();
        if (services != null && services.size() != 0) {
            for (BluetoothGattService gattService : services) {
                String serviceName =
                        BleUuidNames.lookup(gattService.getUuid().toString(), UNKNOWN_SERVICE);
                logMessage("");
                logMessage(serviceName);
                List<BluetoothGattCharacteristic> gattCharacteristics
                        = gattService.getCharacteristics();

                for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                    String uuid = characteristic.getUuid().toString();
                    String name = GattCharacteristicNames.lookup(uuid, UNKNOWN);
                    // The whole tree is walked even after a match, so every characteristic gets
                    // logged, and a later match replaces an earlier one.
                    if (name.equals(uuidName)) {
                        foundChar = characteristic;
                    }
                    if (name.equals("Battery Level")) {
                        batteryChar = characteristic;
                    }

                    String props = "props = ";
                    final int charProp = characteristic.getProperties();
                    if ((charProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        props += "notify ";
                    }
                    if ((charProp & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                        props += "read ";
                    }

                    logMessage("  " + name);
                    logMessage("    " + uuid);
                    logMessage("    " + props);
                    logMessage("");
                }
            }
            logMessage("");

            if (foundChar == null) {
                logMessage("CHARACTERISTIC not found");
                logMessage("");
            } else {
                // The battery level is read once, and only when the wanted characteristic was also
                // found; the result arrives through the service's read callback.
                if (batteryChar != null) {
                    service.log("");
                    service.log("readCharacteristic");

                    // Check if required services are available
                    if (service.bluetoothAdapter == null
                            || service.gatt == null) {
                        service.log("Adapter not initialized");
                    } else {
                        service.gatt.readCharacteristic(batteryChar);
                    }
                }
                final int charProp = foundChar.getProperties();
                if ((charProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    logMessage("PROPERTY_NOTIFY");
                }
                if ((charProp & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                    logMessage("PROPERTY_READ");
                }
            }
        } else {
            logMessage("No GATT services found");
        }

        // A miss resets the retry count to 0, so later reconnect calls are allowed again before
        // the device is reported unavailable.
        if (foundChar == null) {
            reconnectCount = 0;
            notifyState(deviceName, address, "unavailable");
        } else {
            logMessage("");
            if (type.equals("hrt")) {
                logStatus("HRATE DEVICE");
            }
            if (type.equals("pwr")) {
                logStatus("POWER DEVICE");
            }
            if (type.equals("cad")) {
                logStatus("CADENCE DEVICE");
            }
            if (type.equals("any")) {
                logStatus("BT DEVICE");
            }
            logMessage("name = " + deviceName);
            logMessage("addr = " + address);
            logMessage("GATT: Start notification");
            // Notification is enabled before "available" is reported, so listeners hear of the
            // device once its data stream has been asked for.
            this.service.enableNotification(foundChar);
            notifyState(deviceName, address, "available");
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
