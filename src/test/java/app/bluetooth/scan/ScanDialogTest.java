/*
 * Drives a ScanDialogBase subclass under Robolectric with a simulated Bluetooth adapter and LE
 * scanner. Each test shows the dialog, feeds scan results or advances the main looper's clock,
 * then checks the dialog's buttons, visible texts and active scans, and what reached
 * onDeviceSelected. Helpers find the dialog's views by walking its view tree, since the tests
 * reach the rows only through the window.
 */
package app.bluetooth.scan;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan dialog scans, lists named devices, counts down, stops and hands the chosen one on.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanDialogTest {

    FragmentActivity activity;
    BluetoothAdapter adapter;
    /**
     * JUnit makes a new instance per test, so both lists start empty in each test.
     */
    final List<String> selected = new ArrayList<>();
    final List<String> errors = new ArrayList<>();

    /**
     * Records selections as "name address" so one string comparison checks both values; other
     * callbacks are left empty.
     */
    class Scan extends ScanDialogBase {
        Scan(FragmentActivity owner) { super(owner); }
        public void setStatusText(String text) { }
        public void showError(String text) { errors.add(text); }
        public void logDebug(String text) { }
        public void onDeviceSelected(String name, String address) { selected.add(name + " " + address); }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth is on by default, so the dialog opens; the last test turns it off itself.
        shadowOf(adapter).setEnabled(true);
    }

    Scan show(int kind) {
        Scan scan = new Scan(activity);
        scan.setSensorType(kind);
        scan.showScanDialog();
        // Runs the queued main-thread work so the dialog is up and scanning before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return scan;
    }

    ShadowBluetoothLeScanner scanner() {
        return shadowOf(adapter.getBluetoothLeScanner());
    }

    void found(String name, String address) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        // The same fixed scan record serves every result; only the device's name and address vary.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(new byte[] {2, 1, 6}), -60, 0);
        // Walks a copy of the callbacks, so one that stops scanning while handling the result
        // doesn't change what is being walked.
        for (Object callback : scanner().getScanCallbacks().toArray()) {
            ((android.bluetooth.le.ScanCallback) callback).onScanResult(1, result);
        }
    }

    @Test
    public void scanListsNamedDevicesAndHandsTheClickedOneOn() {
        show(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The dialog starts scanning as it is shown, filtered by the heart rate service.
        assertTrue(dialog.isShowing());
        // While scanning the positive button reads STOP.
        assertEquals("STOP", button.getText().toString());
        assertEquals(1, scanner().getActiveScans().size());
        // Kind 1 scans with a filter whose service UUID, as a string, equals heartRateUuid.
        assertEquals(ScanDialogBase.heartRateUuid,
                scanner().getActiveScans().get(0).scanFilters().get(0).getServiceUuid().toString());

        found("HRM", "00:11:22:33:44:55");
        found("HRM", "00:11:22:33:44:55");
        found(null, "00:11:22:33:44:66");
        found("Belt", "00:11:22:33:44:77");
        List<TextView> rows = rows(dialog);
        // Four results give two rows: the repeated address is listed once and the device without a
        // name not at all; Belt is second by arrival.
        assertEquals(2, rows.size());
        assertEquals("Belt", rows.get(1).getText().toString());

        // Picking a row hands the device on, closes the dialog and stops the scan.
        rows.get(1).performClick();
        assertEquals("[Belt 00:11:22:33:44:77]", selected.toString());
        assertFalse(dialog.isShowing());
        assertTrue(scanner().getActiveScans().isEmpty());
    }

    @Test
    public void scanCountsDownAndStopsAfterTenSeconds() {
        show(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Kind 0 scans without a filter.
        assertTrue(scanner().getActiveScans().get(0).scanFilters() == null
                || scanner().getActiveScans().get(0).scanFilters().isEmpty());
        // After 3 of 10 seconds the countdown shows 7.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(texts(dialog).contains("7"));
        // Another 7 seconds make 10: the scan stops, the button turns to SCAN and the empty-result
        // text shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertTrue(scanner().getActiveScans().isEmpty());
        assertEquals("SCAN", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(texts(dialog).contains("No devices detected."));

        // SCAN again, then STOP by hand.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // SCAN starts a new scan; STOP then ends it but keeps the dialog open.
        assertEquals(1, scanner().getActiveScans().size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(scanner().getActiveScans().isEmpty());
        assertTrue(dialog.isShowing());

        // Cancel while scanning stops the scan too.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The scan restarted just before is stopped by the negative button, which also closes the
        // dialog without a selection.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(scanner().getActiveScans().isEmpty());
        assertTrue(selected.isEmpty());
    }

    @Test
    public void bluetoothOffAsksToEnableItAndShowsNoDialog() {
        shadowOf(adapter).setEnabled(false);
        Scan scan = new Scan(activity);
        scan.showScanDialog();
        // With Bluetooth off, the enable request is started at once, without idling the looper,
        // and no dialog is made.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(ShadowDialog.getLatestDialog());
    }

    static List<TextView> rows(AlertDialog dialog) {
        List<TextView> rows = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), rows);
        List<TextView> clickable = new ArrayList<>();
        // Buttons are TextViews too, so they are left out; what remains clickable are the device
        // rows.
        for (TextView view : rows) if (view.isClickable() && !(view instanceof Button)) clickable.add(view);
        return clickable;
    }

    static List<String> texts(AlertDialog dialog) {
        List<TextView> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        List<String> texts = new ArrayList<>();
        // Only visible views count, so hidden texts don't satisfy the countdown or empty-result
        // checks.
        for (TextView view : views) if (view.getVisibility() == View.VISIBLE) texts.add(view.getText().toString());
        return texts;
    }

    /**
     * Depth-first, in child order, so rows come out in the order the dialog lays them out.
     */
    static void collect(View view, List<TextView> out) {
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
