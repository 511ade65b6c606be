package app.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import dialog.DialogBuilder;

// Utility class to show a scan dialog, that uses Bluetooth to search for  devices, such as 
// Heartrate or Cycling Power Sensors that implement the SIG Heartrate Profile and SIG Cycling 
// Power Profile, respectively.
//
// The dialog texts can be switched to German with setLanguage().
//
// An optional icon can be shown in the dialog via setIconResId().
//
// When the Scan button is pressed, the BLE device enters into a LE-Scan staus, as defined by 
// the Bluetooth API. A callback function is called to dispaly each newly found device.
//
// The scan is limited to 10 seconds, or when the user presses the stop button in the scan-dialog.
//
// Note: The client activity needs to implement the listener methods:
// . onDeviceSelected()
// . setStatusText()
// . showError()
// . logDebug()

public abstract class ScanDialogBase {

    /**
     * These are 16-bit SIG service numbers expanded into the Bluetooth base UUID. They are used as
     * scan filters.
     */
    static String heartRateUuid;
    static String cyclingPowerUuid;
    static String cyclingSpeedCadenceUuid;

    static {
        // Reads the UUID name table so that it is initialized together with this class
        int count = BleUuidNames.count;
        heartRateUuid = "0000180d-0000-1000-8000-00805f9b34fb";
        cyclingPowerUuid = "00001818-0000-1000-8000-00805f9b34fb";
        cyclingSpeedCadenceUuid = "00001816-0000-1000-8000-00805f9b34fb";
    }

    FragmentActivity activity;
    BluetoothAdapter bluetoothAdapter;

    Handler handler;
    ArrayList<BluetoothDevice> foundDevices;

    int iconResId = 0;
    int iconTextResId = 0;
    /**
     * 0 scans without a filter under the generic title, 1 selects heart rate, 2 power and 3
     * cadence. Other values get no title.
     */
    int sensorType = 0;
    ScanCallback scanCallback;
    Runnable stopScanTask;
    Runnable statusUpdateTask;

    /**
     * These are the English defaults. setLanguage() can replace them before the dialog is shown.
     */
    String scanningMessage = "Scanning for sensors  ...";
    String noDevicesMessage = "No devices detected.";
    String cancelLabel = "Cancel";
    String btDevicesTitle = "BT Devices";
    String heartRateLabel = "Heartrate";
    String powerLabel = "Power";
    String cadenceLabel = "Cadence";

    /**
     * Scales by densityDpi / 160 and rounds, e.g. 300 dp at 480 dpi gives 300 * 3 + 0.5, which
     * truncates to 900 px.
     */
    int dpToPx( float dp ) {
        float density = activity.getResources().getDisplayMetrics().densityDpi;
        return (int) (dp * (density / DisplayMetrics.DENSITY_DEFAULT) + 0.5);
    }

    // Default constructor without sensor type, default is no filtering for any sensors.

    public ScanDialogBase( FragmentActivity activity ) {
        this.activity = activity;
        sensorType = 0;
        // The handler is bound to the constructing thread's looper. The stop and countdown tasks
        // run on it.
        handler = new Handler();
        foundDevices = new ArrayList<>();
    }

    // Methods that can be applied to customize the dialog before displaying it

    public void setLanguage( String language ) {
        // Only "Deutsch" changes the texts, and any other value keeps the current ones. language
        // must not be null.
        if ( language.equals( "Deutsch") ) {
            scanningMessage = "Suche nach Sensoren  ...";
            noDevicesMessage = "Keine Sensoren gefunden.";
            cancelLabel= "Abbrechen";
            btDevicesTitle = "BT Sensoren";
            heartRateLabel = "Herzfrequenz";
            powerLabel = "Leistung";
            cadenceLabel = "Trittfrequenz";
        }
    }

    public void setIconResId( int iconResId ) {
        this.iconResId = iconResId;
    }

    public void setIconTextResId( int iconTextResId ) {
        this.iconTextResId = iconTextResId;
    }

    public void setSensorType( int sensorType ) {
        this.sensorType = sensorType;
    }

    // The method to execute for displaying the scan dialog

    public void showScanDialog() {

        BluetoothManager bluetooth = (BluetoothManager)activity.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetooth.getAdapter();

        // A fresh list per dialog keeps the row indices from an earlier dialog from pointing into
        // it.
        foundDevices = new ArrayList<BluetoothDevice>();

        if ( bluetoothAdapter == null ) {
            showError("BT Adapter not inialized.");
            return;
        }

        // If Bluetooth is off, this only asks the user to enable it and shows no dialog.
        // showScanDialog() has to be called again afterwards.
        if ( ! bluetoothAdapter.isEnabled() ) {
            Intent enableIntent = new Intent( BluetoothAdapter.ACTION_REQUEST_ENABLE );
            activity.startActivity( enableIntent );
            return;
        }
        DialogBuilder builder = new DialogBuilder( activity );
        builder.setCancelable( false );

        if ( sensorType == 0 ) {
            builder.setTitle( btDevicesTitle );
        }
        if ( sensorType == 1 ) {
            builder.setTitle( heartRateLabel );
        }
        if ( sensorType == 2 ) {
            builder.setTitle( powerLabel );
        }
        if ( sensorType == 3 ) {
            builder.setTitle( cadenceLabel );
        }
        // The icon text is applied only when an icon is set.
        if ( iconResId != 0 ) {
            builder.setIconText( iconTextResId );
            builder.setIcon( iconResId, new ScanDialogCallback( this ) );
        }

        RelativeLayout rel = new RelativeLayout( activity );
        rel.setGravity( Gravity.CENTER );

        LinearLayout listLayout;
        listLayout = new LinearLayout( activity );
        listLayout.setOrientation( LinearLayout.VERTICAL );
	    rel.addView( listLayout );

        // Layout params are created by addView, so sizes are set after adding. The same holds for
        // the views below.
        listLayout.getLayoutParams().height = dpToPx( 300 );

        TextView timeoutText;
        timeoutText = new TextView( activity );
        timeoutText.setGravity( Gravity.CENTER );
        timeoutText.setTextSize( 20 );
        timeoutText.setTextColor( 0xFFAAAAAA );
        timeoutText.setText( "" );
        rel.addView( timeoutText );

        timeoutText.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        timeoutText.getLayoutParams().height = dpToPx( 300 );

        ProgressBar progressBar = new ProgressBar( activity );
        LinearLayout progressLayout = new LinearLayout( activity );
        progressLayout.setOrientation( LinearLayout.VERTICAL );
        progressLayout.setGravity( Gravity.CENTER );
        progressLayout.addView( progressBar );
        progressBar.getLayoutParams().width = dpToPx( 75 );
        progressBar.getLayoutParams().height = dpToPx( 75 );
        rel.addView( progressLayout );
        progressLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        progressLayout.getLayoutParams().height = dpToPx( 300 );

        // emptyText holds the scanning message and is hidden by the first named result.
        // noDevicesText holds the no-devices message and starts hidden.
        TextView emptyText = builder.createTextView();
        emptyText.setPadding( 30, 25, 25, 25 );
        emptyText.setTextSize( 19 );
        emptyText.setTextColor( Color.BLACK );
        emptyText.setText( scanningMessage );

        TextView noDevicesText = builder.createTextView();
        noDevicesText.setPadding( 30, 25, 25, 25 );
        noDevicesText.setTextSize( 19 );
        noDevicesText.setTextColor( Color.RED );
        noDevicesText.setText( noDevicesMessage );
        noDevicesText.setVisibility( View.GONE );

        rel.addView( emptyText );
        rel.addView( noDevicesText );

        builder.setView( rel );

        BluetoothLeScanner leScanner = bluetoothAdapter.getBluetoothLeScanner();

        // The callback is stored on this object so that the start, stop and click handlers pass
        // the same instance to startScan and stopScan.
        scanCallback = new DeviceScanCallback( 
            this,
            emptyText,
            noDevicesText,
            builder,
            leScanner,
            listLayout 
        );

        // The label "SCAN" starts a scan. ScanStartListener switches it to "STOP" while scanning.
        builder.setPositiveButton( "SCAN", new ScanStartListener(
            this, 
            builder, 
            leScanner, 
            progressBar,
            timeoutText, 
            emptyText,
            noDevicesText,
            listLayout
        ) );

        builder.setNegativeButton( cancelLabel, new ScanCancelListener( this, builder ) );
        builder.setOnCancelListener( new CancelDialogListener( this ) );

        // The show listener clicks the positive button, so scanning starts when the dialog is
        // displayed.
        builder.setOnShowListener( new ScanShowListener( this, builder ) );
        
        builder.show();
    }

    //-------------------------------------------------------------------------------------------
    // Methods implemented by the client activity

    public abstract void setStatusText( String text );

    //-------------------------------------------------------------------------------------------
    // Methods that are called from the ScanCallback and the scan button 

    public abstract void showError( String errorText );
    public abstract void logDebug( String logText );
    /**
     * Receives the name and address of the chosen device. The name is non-null, since unnamed
     * devices are never listed.
     */
    public abstract void onDeviceSelected( String deviceName, String deviceAddress );
}
