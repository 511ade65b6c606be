/*
 * Drives a heart rate sensor from the menu through scanning, connecting and a notification, using
 * shadow Bluetooth classes. A scan result is fed to the app's scan callbacks and the device is
 * picked in the scan dialog. The GATT connection is then simulated once the app has opened it. A
 * second scan of the same kind drops the first connection, and sendServiceCommand adds an
 * unfiltered one. A separate test feeds two cadence messages straight into sensorData.
 */
package com.cyratia.stracks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;

import com.cyratia.share.bluetooth.BleConnectionTest;
import com.cyratia.share.bluetooth.BluetoothLeService;

import java.util.UUID;

import launch.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * A sensor chosen from the app's menu is scanned for, connected, and its readings reach the
 * app's sources.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorsTest {

    /**
     * The same address names the remote device and appears in the ready toast and the unfiltered
     * connect command.
     */
    static final String ADDRESS = "00:11:22:33:44:55";

    @Test
    public void aHeartRateSensorFromTheMenuFeedsItsSource() throws Exception {
        Host.bindServices();
        sTracksActivity app = Robolectric.buildActivity(sTracksActivity.class).setup().get();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(app.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).clickMenuItem(72);
        // Item 1 of the sensor kind list opens a scan dialog titled Heartrate.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog scan = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Heartrate", shadowOf(scan).getTitle().toString());

        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("HRM");
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(new byte[] {2, 1, 6}), -60, 0);
        // Each registered scan callback gets the result; iterating over a copy of the callback set
        // keeps the loop valid if a callback changes it.
        for (Object callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().toArray()) {
            ((ScanCallback) callback).onScanResult(1, result);
        }
        AccountTest.text(scan, "HRM").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The app opens the GATT connection off the main thread, so this polls up to 100 times at
        // 20 ms for it.
        for (int i = 0; i < 100 && shadowOf(device).getBluetoothGatts().isEmpty(); i++) Thread.sleep(20);
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic hrm = BleConnectionTest.characteristic(BluetoothLeService.heartRateUuid);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"), 0);
        service.addCharacteristic(hrm);
        // The service is made discoverable before the connected state is simulated, so discovery
        // after connecting finds the characteristic.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // The toast naming the kind and address shows that the sensor is ready.
        launch.Host.await(() -> ("hrt " + ADDRESS + " available").equals(ShadowToast.getTextOfLatestToast()));

        hrm.setValue(new byte[] {0x16, 0x48, (byte) 0xA0, 0x03});
        // The change goes through the app's own GATT callback, and idling the main looper lets the
        // reading reach field 22.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, hrm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("72", app.fieldValue(22));

        // Another scan of that kind first drops the connection.
        shadowOf(app).clickMenuItem(72);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        boolean unbound = false;
        // The unbind is detected through the log line the app writes with its own name as tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(app.appName)) {
            unbound |= item.msg.equals("hrt: unbind btServiceConnection");
        }
        assertTrue(unbound);
        // The unfiltered scan (kind 0) connects any device.
        app.sendServiceCommand("bt_connect", "scan", ADDRESS);
        // Sorting the keys gives a fixed order; the any connection stands beside hrt rather than
        // replacing it.
        assertEquals("[any, hrt]", new java.util.TreeSet<>(app.bleConnections.keySet()).toString());
    }

    @Test
    public void cadenceFromTwoCrankReadings() {
        sTracksActivity app = Robolectric.buildActivity(sTracksActivity.class).setup().get();
        // A single reading gives no cadence yet, shown as three dots.
        app.sensorData("cad 5210 100 65534 64512");
        assertEquals("...", app.fieldValue(33));
        // 3 revolutions in 2 s, both counters past their 16 bits.
        app.sensorData("cad 5215 900 1 1024");
        // Across the wrap at 65536 the revolution counter moves from 65534 to 1, 3 steps, and the
        // time counter from 64512 to 1024, 2048 steps. Taken as 2 s, that is 1.5 revolutions per
        // second, 90 per minute.
        assertEquals("90", app.fieldValue(33));
    }
}
