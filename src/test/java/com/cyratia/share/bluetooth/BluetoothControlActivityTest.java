/*
 * Drives BluetoothControlActivity with Robolectric's Bluetooth shadows. The first test starts it
 * with a device name and address and takes the BluetoothLeService instance from the map that
 * Host.bindServices returns. It then offers a heart-rate service with three characteristics and
 * simulates a connect and a disconnect, checking the status views, the expandable list of named
 * services, which characteristic is notifying, and the value shown. The second test makes the
 * service unbindable and checks that the connect button leaves the activity running.
 */
package com.cyratia.share.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cyratia.activity.BluetoothControlActivity;
import com.cyratia.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import launch.Host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The GATT browser connects to the device of its extras, lists its services and
 * characteristics by name, and a click on a characteristic shows its notified data.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothControlActivityTest {

    @Test
    public void browserListsServicesAndShowsNotifiedData() throws Exception {
        // The returned map is read below to reach the service instance that the activity binds.
        Map<Class<?>, android.app.Service> services = Host.bindServices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BluetoothControlActivity.class)
                .putExtra("DEVICE_NAME", "HRM-Pro").putExtra("DEVICE_ADDRESS", "00:11:22:33:44:55");
        BluetoothControlActivity activity = Robolectric.buildActivity(BluetoothControlActivity.class, intent)
                .setup().get();
        // Idling lets the binding and the connect to the address from the extras run, so the
        // service already holds a GATT handle below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HRM-Pro", activity.getActionBar().getTitle());
        assertEquals("00:11:22:33:44:55", ((TextView) activity.findViewById(R.id.BluetoothAddress)).getText().toString());

        BluetoothLeService service = (BluetoothLeService) services.get(BluetoothLeService.class);
        assertNotNull(service.gatt);
        BluetoothGattCharacteristic hrm = BleConnectionTest.characteristic(BluetoothLeService.heartRateUuid);
        BluetoothGattService heartRate = new BluetoothGattService(UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"), 0);
        heartRate.addCharacteristic(hrm);
        // A characteristic with an unlisted UUID and no properties, which the list shows under the
        // fallback name.
        heartRate.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("00002aff-0000-1000-8000-00805f9b34fb"), 0, 0));
        // The battery characteristic is the third child, the one that is clicked later.
        heartRate.addCharacteristic(BleConnectionTest.characteristic(BluetoothLeService.batteryUuid));
        shadowOf(service.gatt).addDiscoverableService(heartRate);
        // The service has to be registered before the connection change so that the discovery that
        // follows finds it.
        shadowOf(service.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("connected", ((TextView) activity.findViewById(R.id.ConnectionStatus)).getText().toString());
        assertEquals("disconnect", ((Button) activity.findViewById(R.id.ConnectButton)).getText().toString());
        ExpandableListView list = activity.findViewById(R.id.BluetoothControlServicesView);
        // Group and child entries are maps whose NAME value is the readable name found for each
        // UUID.
        assertEquals("Heart Rate", ((Map<?, ?>) list.getExpandableListAdapter().getGroup(0)).get("NAME"));
        assertEquals("Heart Rate Measurement", ((Map<?, ?>) list.getExpandableListAdapter().getChild(0, 0)).get("NAME"));
        assertEquals("Unknown Characteristic", ((Map<?, ?>) list.getExpandableListAdapter().getChild(0, 1)).get("NAME"));

        list.expandGroup(0);
        // In the flat positions of the expanded group, 0 is the group and 1 is its first child,
        // the heart-rate measurement.
        list.performItemClick(new View(activity), 1, 0);
        // The click turned the characteristic's notification on.
        assertArrayEquals(android.bluetooth.BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                hrm.getDescriptor(UUID.fromString(BluetoothLeService.clientConfigUuid)).getValue());
        // The same bytes as in BleConnectionTest: a one-byte rate of 72 and one RR value of 928,
        // shown in DataValue.
        hrm.setValue(new byte[] {0x16, 0x48, (byte) 0xA0, 0x03});
        shadowOf(service.gatt).getGattCallback().onCharacteristicChanged(service.gatt, hrm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hrt 72 928", ((TextView) activity.findViewById(R.id.DataValue)).getText().toString());
        // Choosing another notifying characteristic turns the first one's notification off.
        list.performItemClick(new View(activity), 3, 0);
        List<String> log = new ArrayList<>();
        // Gathers the messages logged under the BLE Service tag in order, because the stopped
        // characteristic's UUID is logged as the message right after stopNotification.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BLE Service")) log.add(item.msg);
        assertEquals(BluetoothLeService.heartRateUuid, log.get(log.indexOf("stopNotification") + 1));

        // A disconnect from the device resets the status text and puts the value back to No Data.
        shadowOf(service.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("disconnected", ((TextView) activity.findViewById(R.id.ConnectionStatus)).getText().toString());
        assertEquals("No Data", ((TextView) activity.findViewById(R.id.DataValue)).getText().toString());
    }

    @Test
    public void connectButtonWithoutABoundServiceDoesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric is told the service cannot be bound, so the activity never gets a service.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothLeService.class));
        BluetoothControlActivity activity = Robolectric.buildActivity(BluetoothControlActivity.class,
                new Intent(app, BluetoothControlActivity.class).putExtra("DEVICE_ADDRESS", "00:11:22:33:44:55")).setup().get();
        // Clicking connect with no service must neither throw nor finish the activity.
        activity.findViewById(R.id.ConnectButton).performClick();
        assertFalse(activity.isFinishing());
    }
}
