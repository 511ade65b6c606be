/*
 * Runs the map features against a local HTTP file server over a temporary folder. The server's
 * address is stored as the hostSrtm preference before the activity is built, so SRTM and tile
 * downloads read that folder's contents. Address lookups read the lines written to the Geocoding
 * stub's file. Each test drives the activity through menu items, whose dialogs the menu helper
 * returns after running the main looper. It waits with await for work done off the main thread.
 */
package com.cyratia.stracks;

import static launch.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import maps.MapView;
import stubs.FileServer;
import stubs.Geocoding;

/**
 * From the app's menu and map page; tiles and SRTM files come from stubs/FileServer on this
 * machine, addresses from the address file of stubs/Geocoding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Geocoding.class)
public class MapTest {
    /**
     * Root folder served by the file server; tests place tile and SRTM files in it and delete one
     * to make a download fail.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    HttpServer server;
    sTracksActivity app;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from the server's
        // address for the preference.
        server = FileServer.start(0, folder.getRoot());
        // Written with commit before the activity is built, so the activity already sees this host
        // when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("sTracksActivity", 0).edit()
                .putString("hostSrtm", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        app = Robolectric.buildActivity(sTracksActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Clicks a menu item and runs pending main-looper work so the dialog is shown. It returns the
     * latest alert dialog, which is an older one if the item opened none.
     */
    AlertDialog menu(int id) {
        shadowOf(app).clickMenuItem(id);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rotation reset, zoom dialog, address search, address of the centre, centring, zoom in at a point. */
    @Test
    public void mapPage() throws Exception {
        MapView map = app.mapView;
        // A click on the map sets a rotation of 30 back to 0.
        map.setRotation(30);
        map.performClick();
        assertEquals(0, map.getRotation(), 0);

        AlertDialog dialog = menu(40);
        LinearLayout box = (LinearLayout) shadowOf(dialog).getView();
        // The dialog's box holds the level text at child 0 and the bar at child 1.
        SeekBar bar = (SeekBar) box.getChildAt(1);
        assertEquals("Zoom Level  14", ((TextView) box.getChildAt(0)).getText().toString());
        bar.setProgress(96);
        // The level is taken only when tracking stops, so the listener is called by hand after
        // setProgress; that also closes the dialog.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(10, map.getZoomLevel());
        assertFalse(dialog.isShowing());

        Geocoding.file = folder.newFile();
        // Each line is address;latitude;longitude, and the street and town entered below match the
        // second line.
        Files.write(Geocoding.file.toPath(), Arrays.asList("Elm St 9, Town;47.4;8.6", "Main St 1, Town;47.37;8.54"));
        box = (LinearLayout) shadowOf(dialog = menu(41)).getView();
        ((EditText) box.getChildAt(0)).setText("Main St 1");
        ((EditText) box.getChildAt(1)).setText("Town");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(47.37, app.mapCenter().getLatitude(), 1e-4);
        assertEquals(8.54, app.mapCenter().getLongitude(), 1e-4);
        TextView text = (TextView) shadowOf(menu(42)).getView();
        // The address of the centre is filled in asynchronously, so the test waits for text before
        // comparing the two lines.
        await(() -> text.getText().length() > 0);
        assertEquals("Main St 1\nTown", text.getText().toString());

        // START, a GPS fix; the centre button centres on it and hides the busy sign once drawn.
        app.rightButton.performClick();
        Location fix = new Location("gps");
        fix.setLatitude(48.0);
        fix.setLongitude(9.0);
        shadowOf(app.locationManager).simulateLocation(fix);
        app.centerButton.performClick();
        idle();
        assertEquals(48.0, app.mapCenter().getLatitude(), 1e-4);
        // Centring shows the busy sign, and only a draw of the map hides it again.
        assertEquals(View.VISIBLE, app.busyIndicator.getVisibility());
        map.draw(new Canvas());
        idle();
        assertEquals(View.GONE, app.busyIndicator.getVisibility());

        // A double tap zooms in one level at the tapped point.
        Location point = map.locationAt(10, 20);
        // Events are timed a second ahead of the clock; two ups 200 ms apart at one spot count as
        // a double tap.
        long time = SystemClock.uptimeMillis() + 1000;
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 20, 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 20, 10, 0));
        // The zoom changes asynchronously from level 10 to 11, and the new centre is the location
        // found for the tapped point.
        await(() -> map.getZoomLevel() == 11);
        assertEquals(point.getLatitude(), app.mapCenter().getLatitude(), 1e-4);
        assertEquals(point.getLongitude(), app.mapCenter().getLongitude(), 1e-4);
    }

    /** The SRTM file of the map's centre is downloaded, then deleted; one the server lacks fails. */
    @Test
    public void elevationData() throws Exception {
        // The map's centre falls in the N00E000 cell, so menu 43 works on this file; the server's
        // copy has three bytes.
        File file = new File(app.homeDir, "srtm/N00E000.hgt");
        Files.write(new File(folder.getRoot(), "N00E000.hgt").toPath(), new byte[] { 1, 2, 3 });
        // Elevation is set to 500 before each command so the await can see it change when the
        // command completes.
        app.mapControl.elevation = 500;
        menu(43);
        await(() -> app.mapControl.elevation == -9999.0);
        assertEquals(3, file.length());
        app.mapControl.elevation = 500;
        // The same command with the file already present deletes it instead of downloading.
        menu(43);
        await(() -> app.mapControl.elevation == -9999.0);
        assertFalse(file.exists());

        // Without the server's copy the download fails with a dialog, no file is left and the
        // elevation keeps 500.
        new File(folder.getRoot(), "N00E000.hgt").delete();
        app.mapControl.elevation = 500;
        menu(43);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Download failed.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertFalse(file.exists());
        assertEquals(500, app.mapControl.elevation, 0);
    }

    /** Boxes per zoom level from the map's level, the sum of the checked ones, their tiles loaded. */
    @Test
    public void tileDownload() throws Exception {
        // Fills a 3 by 3 block of tiles around the centre tile c of levels 14 and 15, where c is
        // 8192 at level 14 and doubles to 16384 at level 15.
        for (int z = 14, c = 1 << 13; z <= 15; z++, c *= 2) {
            for (int x = c - 1; x <= c + 1; x++) {
                for (int y = c - 1; y <= c + 1; y++) {
                    File tile = new File(folder.getRoot(), "tiles/" + z + "/" + x + "/" + y + ".png");
                    tile.getParentFile().mkdirs();
                    // The tile image is read from a path relative to the working directory.
                    Files.copy(new File("stubs/tile.png").toPath(), tile.toPath());
                }
            }
        }
        AlertDialog dialog = menu(5);
        sTracksDialog.TileDialogTask tiles = app.tileDialog;
        // The boxes are built off the main thread, so all six children are awaited before they are
        // read.
        await(() -> tiles.container.getChildCount() == 6);
        assertEquals(" Zoom 15: 4", tiles.boxes[15].getText().toString());
        tiles.boxes[14].setChecked(true);
        tiles.boxes[15].setChecked(true);
        idle();
        // The sum is the 1 tile of level 14 plus the 4 shown in the level 15 box.
        assertEquals("Selected Tiles:  5", tiles.summary.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Tile download finished".equals(ShadowToast.getTextOfLatestToast()));
        // Downloads land under homeDir/maps in the same level/x/y.png layout as on the server.
        File maps = new File(app.homeDir, "maps");
        assertTrue(new File(maps, "14/8192/8192.png").exists());
        // Level 15: the four tiles under 14/8192/8192 and no other.
        assertEquals(2, new File(maps, "15").list().length);
        // Of the nine level-15 tiles on the server, only those with x and y of 16384 or 16385,
        // twice 8192 and one more, are fetched.
        assertEquals(4, new File(maps, "15/16384").list().length + new File(maps, "15/16385").list().length);
        for (String tile : new String[] { "16384/16384", "16384/16385", "16385/16384", "16385/16385" }) {
            assertTrue(new File(maps, "15/" + tile + ".png").exists());
        }
        assertFalse(dialog.isShowing());
    }
}
