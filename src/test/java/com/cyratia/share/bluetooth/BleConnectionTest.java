/*
 * Runs BleConnection subclasses against Robolectric's Bluetooth shadows. Connection records the
 * logging and state callbacks in log and states, and setUp registers a receiver that records each
 * ACTION_DATA_AVAILABLE broadcast in data. connect sets the address, starts the connection, waits
 * for the bound service to open its GATT, offers one service holding the given characteristic and
 * simulates the device connecting. The tests then push characteristic values through the GATT
 * callback and compare the broadcasts that come out. Reconnect limits are checked without any
 * device.
 */
package com.cyratia.share.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import launch.Host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A BleConnection binds the service of its type, connects, finds its characteristic and
 * passes the decoded notifications on as broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class BleConnectionTest {

    static final String ADDRESS = "00:11:22:33:44:55";
    Application app;
    Map<Class<?>, android.app.Service> services;
    final List<String> states = new ArrayList<>();
    final List<String> log = new ArrayList<>();
    final List<String> data = new ArrayList<>();

    /**
     * Records the callbacks instead of acting on them: messages and status lines go into log, and
     * state reports go into states as the address and the state; setState is ignored.
     */
    class Connection extends BleConnection {
        Connection(String type) { super(app, type); }
        public void logMessage(String message) { log.add(message); }
        public void logStatus(String status) { log.add(status); }
        public void setState(int state) { }
        public void notifyState(String name, String address, String state) { states.add(address + " " + state); }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        services = Host.bindServices();
        // Each broadcast becomes one entry of data, made of its type, a colon and its payload, in
        // delivery order.
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                data.add(intent.getStringExtra("EXTRA_TYPE") + ": " + intent.getStringExtra("EXTRA_DATA"));
            }
        }, new IntentFilter("ACTION_DATA_AVAILABLE"));
    }

    /**
     * Adds a descriptor with the client configuration UUID, which the service writes when it turns
     * notifications on, as the WRITE DESCRIPTOR log line shows.
     */
    public static BluetoothGattCharacteristic characteristic(String uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(BluetoothLeService.clientConfigUuid), 0));
        return c;
    }

    /** Binds, then lets the device come up with one service holding the characteristic. */
    BluetoothLeService connect(Connection connection, String serviceUuid, BluetoothGattCharacteristic c)
            throws Exception {
        connection.setAddress(ADDRESS);
        connection.resetAndConnect(ADDRESS);
        // Idling the main looper lets the binding and any work that the connect posted run.
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothLeService service = connection.service;
        // The service sets gatt on its own schedule, so this polls up to 100 times at 20 ms, two
        // seconds in all.
        for (int i = 0; i < 100 && service.gatt == null; i++) Thread.sleep(20);
        BluetoothGattService gattService = new BluetoothGattService(UUID.fromString(serviceUuid), 0);
        gattService.addCharacteristic(c);
        // The service is registered before the simulated connection so that the discovery after it
        // can find the service.
        shadowOf(service.gatt).addDiscoverableService(gattService);
        shadowOf(service.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Waits up to 200 times 20 ms, four seconds, for the first state report, then idles the
        // looper so posted callbacks and broadcasts run.
        for (int i = 0; i < 200 && states.isEmpty(); i++) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void heartRateSensorConnectsAndItsReadingsArrive() throws Exception {
        Connection connection = new Connection("hrt");
        BluetoothGattCharacteristic hrm = characteristic(BluetoothLeService.heartRateUuid);
        BluetoothLeService service = connect(connection, "0000180d-0000-1000-8000-00805f9b34fb", hrm);
        // The type hrt selects the heart-rate subclass of the service.
        assertTrue(service instanceof HrateLeService);
        assertEquals("[" + ADDRESS + " available]", states.toString());
        assertTrue(log.contains("HRATE DEVICE"));
        // Log lines of the service reach the connection through its logger.
        assertTrue(log.contains("BLE (hrt) connect"));

        // Flags 0x16 leave bit 0 clear, so the rate is the single byte 0x48 = 72, and the RR value
        // 0xA0 0x03, read little-endian, is 0x03A0 = 928, giving hrt 72 928.
        hrm.setValue(new byte[] {0x16, 0x48, (byte) 0xA0, 0x03});
        shadowOf(service.gatt).getGattCallback().onCharacteristicChanged(service.gatt, hrm);
        // A 16-bit rate (flag bit 0) with the energy field (bit 3) skipped.
        hrm.setValue(new byte[] {0x09, 0x2C, 0x01, 0x00, 0x00, (byte) 0xE8, 0x03});
        // Flags 0x09 set bits 0 and 3, so the rate is 0x012C = 300, the two energy bytes are
        // skipped, and 0x03E8 = 1000 follows, giving hrt 300 1000.
        shadowOf(service.gatt).getGattCallback().onCharacteristicChanged(service.gatt, hrm);
        shadowOf(Looper.getMainLooper()).idle();
        // Both broadcasts are delivered only by the idle above, in the order the values arrived.
        assertEquals("[hrt: hrt 72 928, hrt: hrt 300 1000]", data.toString());
        // Connecting to another device closes the connection to this one.
        BluetoothGatt first = service.gatt;
        // Connecting to a second address returns true and closes the GATT handle of the first
        // device.
        assertTrue(service.connect("00:11:22:33:44:66", 0));
        assertTrue(shadowOf(first).isClosed());

        // Disconnecting drops the reference to the service and logs that it unbinds.
        connection.disconnect();
        assertNull(connection.service);
        assertTrue(log.contains("unbind btServiceConnection"));
    }

    @Test
    public void cadenceAndPowerValuesAreDecoded() throws Exception {
        Connection connection = new Connection("cad");
        BluetoothGattCharacteristic csc = characteristic(BluetoothLeService.cadenceUuid);
        BluetoothLeService service = connect(connection, "00001816-0000-1000-8000-00805f9b34fb", csc);
        assertTrue(service instanceof CadenceLeService);
        assertTrue(log.contains("CADENCE DEVICE"));
        assertTrue(log.contains("BLE (cad) WRITE DESCRIPTOR"));
        // Flags 0x02 mark crank data only, so the revolutions are 0x0010 = 16 and the event time
        // is 0x0400 = 1024, while the wheel fields print as 0 0.
        csc.setValue(new byte[] {0x02, 0x10, 0x00, 0x00, 0x04});
        shadowOf(service.gatt).getGattCallback().onCharacteristicChanged(service.gatt, csc);

        // A power characteristic is decoded even on a cadence connection: the broadcast keeps the
        // connection's type cad, and the payload starts with pwr.
        BluetoothGattCharacteristic power = characteristic(BluetoothLeService.powerUuid);
        // Flags 0x0000, then a power of 0x00C8 = 200.
        power.setValue(new byte[] {0x00, 0x00, (byte) 0xC8, 0x00});
        shadowOf(service.gatt).getGattCallback().onCharacteristicChanged(service.gatt, power);
        // A thermometer's flags byte comes before its FLOAT temperature.
        BluetoothGattCharacteristic temperature = characteristic(BluetoothLeService.temperatureUuid);
        // The FLOAT mantissa 0x000171 = 369 with the exponent byte 0xFF = -1 gives 36.9.
        temperature.setValue(new byte[] {0x00, 0x71, 0x01, 0x00, (byte) 0xFF});
        shadowOf(service.gatt).getGattCallback().onCharacteristicChanged(service.gatt, temperature);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cad: cad 0 0 16 1024", data.get(0));
        // Only the start is fixed because the payload has more fields after 200; the message
        // argument shows the actual line if it fails.
        assertTrue(data.get(1), data.get(1).startsWith("cad: pwr 200 "));
        assertEquals("cad: temp 36.9", data.get(2));
    }

    @Test
    public void aDeviceWithoutTheCharacteristicIsUnavailable() throws Exception {
        Connection connection = new Connection("pwr");
        // A pwr connection is offered only a heart-rate characteristic, so the characteristic it
        // looks for is missing and the device is reported unavailable.
        connect(connection, "0000180d-0000-1000-8000-00805f9b34fb", characteristic(BluetoothLeService.heartRateUuid));
        assertEquals("[" + ADDRESS + " unavailable]", states.toString());
        assertTrue(log.contains("CHARACTERISTIC not found"));
    }

    @Test
    public void reconnectStopsAfterFiveTriesAndAfterDisconnect() {
        Connection connection = new Connection("hrt");
        // reconnect is refused before resetAndConnect has ever been called.
        assertFalse(connection.reconnect(ADDRESS));
        connection.resetAndConnect(ADDRESS);
        // After resetAndConnect, exactly five reconnects are accepted; the sixth is refused and
        // logs the count.
        for (int i = 1; i <= 5; i++) assertTrue(connection.reconnect(ADDRESS));
        assertFalse(connection.reconnect(ADDRESS));
        assertEquals("NO RECONNECT 5", log.get(log.size() - 1));
        connection.disconnect();
        // After disconnect, reconnect is refused again.
        assertFalse(connection.reconnect(ADDRESS));
    }
}
