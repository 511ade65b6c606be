/*
 * Shows one BLE device, named and addressed by the launching intent, and lets the user connect,
 * browse its GATT services and watch one characteristic's notifications. onCreate registers a
 * receiver for four connection broadcasts and binds BluetoothLeService; once the service is bound,
 * a connect request is sent at once. The receiver drives the UI: connection state flips the button
 * label, service discovery fills the expandable list through populateServices, and data broadcasts
 * show the received text. characteristicsByService mirrors the list's groups and children, so a
 * child tap maps back to its characteristic.
 */
package com.cyratia.activity;

import android.app.ActionBar;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.bluetooth.scan.BleUuidNames;
import app.bluetooth.scan.GattCharacteristicNames;
import com.cyratia.share.bluetooth.BluetoothLeService;
import dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BluetoothControlActivity extends FragmentActivity {

    private String deviceName;
    private String deviceAddress;
    private ExpandableListView servicesView;
    private TextView statusText;
    private TextView dataText;
    private Button connectButton;
    private BluetoothLeService bluetoothService;
    private BluetoothGattCharacteristic activeCharacteristic;

    /**
     * Holds one inner list per service, in the same order as the adapter's groups and children, so
     * list positions index straight into it. populateServices replaces it on each discovery.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> characteristicsByService = new ArrayList<>();

    /**
     * Set only by the connection broadcasts; the connect button uses it to choose between connect
     * and disconnect.
     */
    private boolean connected = false;

    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_control_activity);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so both values are null when the
        // launcher does not supply them.
        deviceName = intent.getStringExtra("DEVICE_NAME");
        deviceAddress = intent.getStringExtra("DEVICE_ADDRESS");

        ActionBar bar = getActionBar();
        bar.setTitle(deviceName);

        TextView bluetoothAddressView = findViewById(R.id.BluetoothAddress);
        bluetoothAddressView.setText(deviceAddress);

        connectButton = findViewById(R.id.ConnectButton);
        connectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // connected changes only when a connection broadcast arrives, not when connect or
                // disconnect is called. Without a bound service the click does nothing.
                if (bluetoothService == null) return;
                if (connected) {
                    bluetoothService.disconnect();
                } else {
                    bluetoothService.connect(deviceAddress, 0);
                }
            }
        });

        servicesView = findViewById(R.id.BluetoothControlServicesView);
        servicesView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {

            @Override
            public boolean onChildClick(
                    ExpandableListView expandableListView, View view, int groupPosition, int childPosition,
                    long childIndex
            ) {
                if ( characteristicsByService == null ) return false;
                // groupPosition picks the service and childPosition the characteristic, in the
                // order populateServices added them.
                BluetoothGattCharacteristic characteristic = characteristicsByService.get(groupPosition).get(childPosition);
                toggleNotification( characteristic );
                // Returning true marks the click as handled.
                return true;
            }
        });

        statusText = findViewById(R.id.ConnectionStatus);
        dataText = findViewById(R.id.DataValue);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CONNECTED");
        intentFilter.addAction("ACTION_DISCONNECTED");
        intentFilter.addAction("ACTION_SERVICES_DISCOVERED");
        intentFilter.addAction("ACTION_DATA_AVAILABLE");

        Log.i("BLE Sample","registerReceiver");
        // The receiver is registered before binding, so it is already listening when the connect
        // request made on binding leads to broadcasts.
        registerReceiver(gattReceiver, intentFilter);

        Log.i("BLE Sample","bindService");
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the binding result arrives
        // later in serviceConnection.
        bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate.
        unregisterReceiver(gattReceiver);
        unbindService(serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.i("BLE Sample","onServiceConnected");
            // A null result leaves bluetoothService null, so the connect button does nothing.
            bluetoothService = BluetoothLeService.fromBinder(binder);

            boolean connectRequestResult = true;

            if ( bluetoothService == null ) {
                Toast.makeText(BluetoothControlActivity.this,"onServiceConnected: service == null", Toast.LENGTH_LONG).show();
                Log.d("BLE Sample", "Could not initialize BT Service");
                return;
            }

            // Connects right after binding, so the user does not have to press connect first.
            connectRequestResult = bluetoothService.connect(deviceAddress, 0);
            Toast.makeText(BluetoothControlActivity.this,"onServiceConnected: service != null", Toast.LENGTH_LONG).show();
            Log.i("BLE Sample", "Connect request result=" + connectRequestResult);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("BLE Sample","onServiceDisConnected");
            // With the service gone, connect button clicks are ignored until it is bound again.
            bluetoothService = null;
        }
    };

    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("BLE Sample","onReceive: action = " + action);
            if (action.equals("ACTION_CONNECTED")) {
                connected = true;
                statusText.setText("connected");
                connectButton.setText("disconnect");
            } else if (action.equals("ACTION_DISCONNECTED")) {
                connected = false;
                statusText.setText("disconnected");
                connectButton.setText("connect");
                // Clearing the adapter empties the list, but characteristicsByService keeps its
                // old contents until the next discovery.
                servicesView.setAdapter((ExpandableListAdapter) null);
                dataText.setText("No Data");
            } else if ("ACTION_SERVICES_DISCOVERED".equals(action)) {
                List<BluetoothGattService> gattServices = bluetoothService.getServices();
                // populateServices returns false only for a null service list. The dialog then
                // offers no way to stay, because both its button and cancelling finish the
                // activity.
                boolean serviceFound = populateServices(BluetoothControlActivity.this, gattServices);

                if ( ! serviceFound ) {

                    DialogBuilder builder = new DialogBuilder( BluetoothControlActivity.this );

                    builder.setTitle(deviceName);
                    builder.setMessage("No Heartrate Monitor");

                    builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            BluetoothControlActivity.this.finish();
                        }}
                    );

                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            BluetoothControlActivity.this.finish();
                        }
                    });

                    builder.show();
                }
            } else if ("ACTION_DATA_AVAILABLE".equals(action)) {
                // Shows the EXTRA_DATA string as sent with the broadcast.
                String data = intent.getStringExtra("EXTRA_DATA");
                dataText.setText(data);
            }
        }
    };

    /**
     * A characteristic with PROPERTY_NOTIFY gets notifications enabled and becomes the active one,
     * in place of the active one, which is disabled. Choosing one without it disables the active
     * one and clears it.
     */
    void toggleNotification( BluetoothGattCharacteristic characteristic ) {
        int properties = characteristic.getProperties();

        // A characteristic with READ and NOTIFY (0x02 | 0x10 = 0x12) passes the test, since 0x12 &
        // 0x10 = 0x10; READ alone (0x02) gives 0 and takes the else branch.
        if ( ( properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY ) != 0 ) {
            // Picking the active characteristic again disables it and then enables it once more,
            // so it stays active.
            if ( activeCharacteristic != null ) bluetoothService.disableNotification( activeCharacteristic );
            bluetoothService.enableNotification( characteristic );
            activeCharacteristic = characteristic;
        }
        else {
            if ( activeCharacteristic != null ) bluetoothService.disableNotification( activeCharacteristic );
            activeCharacteristic = null;
        }
    }

    /**
     * Builds the group and child data for the services list and the matching
     * characteristicsByService on the given activity, returning false only when serviceList is
     * null.
     */
    static boolean populateServices(BluetoothControlActivity activity, List<BluetoothGattService> serviceList)
    {
        if ( serviceList == null) return false;

        ArrayList<Map<String,String>> servicesData = new ArrayList<>();
        ArrayList<ArrayList<Map<String,String>>> serviceDataByCharacteristic = new ArrayList<>();

        // A new list replaces the old one, so positions from a previous discovery cannot point
        // into this one.
        activity.characteristicsByService = new ArrayList<>();

        for( BluetoothGattService service : serviceList ) {
            Map<String,String> serviceData = new HashMap<>();

            String serviceUuid = service.getUuid().toString();
            // Unknown UUIDs fall back to the given default name, and the raw UUID is kept as the
            // second line.
            serviceData.put("NAME", BleUuidNames.lookup( serviceUuid, "Unknown Service") );
            serviceData.put("UUID", serviceUuid);
            servicesData.add(serviceData);

            ArrayList<Map<String,String>> characteristicsData = new ArrayList<>();

            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> serviceCharacteristics = new ArrayList<>();

            for ( BluetoothGattCharacteristic characteristic : characteristics ) {
                serviceCharacteristics.add( characteristic );

                Map<String,String> characteristicData = new HashMap<>();
                String characteristicUuid = characteristic.getUuid().toString();
                characteristicData.put( "NAME", GattCharacteristicNames.lookup( characteristicUuid, "Unknown Characteristic") );
                characteristicData.put( "UUID", characteristicUuid );
                characteristicsData.add( characteristicData );
            }

            // Characteristics and their display rows are added in the same step, keeping both
            // lists in the same order.
            activity.characteristicsByService.add( serviceCharacteristics );
            serviceDataByCharacteristic.add( characteristicsData );
        }

        // Group and child rows both use the built-in two-line layout, with NAME in text1 and UUID
        // in text2.
        SimpleExpandableListAdapter expandableListAdapter = new SimpleExpandableListAdapter(
                activity,
                servicesData,
                android.R.layout.simple_expandable_list_item_2,
                new String[]{"NAME", "UUID"},
                new int[]{android.R.id.text1, android.R.id.text2},
                serviceDataByCharacteristic,
                android.R.layout.simple_expandable_list_item_2,
                new String[]{"NAME", "UUID"},
                new int[]{android.R.id.text1, android.R.id.text2}
        );

        activity.servicesView.setAdapter( expandableListAdapter );

        // An empty service list still returns true, so no dialog is shown and the list is simply
        // empty.
        return true;
    }
}
