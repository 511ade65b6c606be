/*
 * Drives the launcher through its menu items, dialogs and location listener in Robolectric, using
 * GPX files written into its home and waypoint folders. Tests hold the map's track list as a lock
 * to freeze a background load at a known point. They then poll with Host.await until loaded sees
 * the loader idle again. The select method chains menu item, started intent, a real
 * FileExplorerActivity, its Select entry and the result handed back, so the menu code gets the
 * same reply as from a real pick.
 */
package com.cyratia.stracks;

import static launch.Host.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyratia.share.activity.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;

import route.RoutePlanner;

/**
 * Open and simplify a track file chosen in the file explorer, route reset and Home, all
 * from the app's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackJobsTest {

    /**
     * JUnit builds a new instance for each test method, so every test starts from a freshly set up
     * activity with empty track and default state.
     */
    final sTracksActivity app = Robolectric.buildActivity(sTracksActivity.class).setup().get();

    /**
     * Writes one GPX segment of points trkpt elements at a fixed longitude lon, with latitude
     * rising by 0.001 from 47. With points=3 the latitudes are about 47, 47.001 and 47.002. Parent
     * folders are created first, so homeDir or waypointDir need not exist yet.
     */
    static File gpx(File file, int points, double lon) throws Exception {
        file.getParentFile().mkdirs();
        StringBuilder text = new StringBuilder("<gpx><trk><name>t</name><trkseg>");
        for (int i = 0; i < points; i++) {
            text.append("<trkpt lat=\"").append(47 + i * 0.001).append("\" lon=\"").append(lon).append("\"/>");
        }
        try (FileWriter out = new FileWriter(file)) {
            out.write(text + "</trkseg></trk></gpx>");
        }
        return file;
    }

    /** Picks file from the menu item's file explorer with its Select entry. */
    void select(int item, File file) {
        shadowOf(app).clickMenuItem(item);
        Intent sent = shadowOf(app).getNextStartedActivity();
        // The explorer must be opened at the app's homeDir, passed as the dir_path extra.
        assertEquals(app.homeDir.getPath(), sent.getStringExtra("dir_path"));
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, sent).setup().get();
        // The file list is reached by position as the second child of the content frame's first
        // child, so a change in the explorer's layout breaks this lookup.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) explorer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Every entry whose text equals the file name is clicked. If none matches, no item dialog
        // opens and the next line fails.
        for (int i = 0; i < list.getCount(); i++) {
            if (file.getName().equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // Index 4 of the item dialog opened by the click is the Select entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        // Delivers the explorer's result code and intent to the app as the reply to the intent it
        // sent, as Android does when the explorer finishes.
        shadowOf(app).receiveResult(sent, shadowOf(explorer).getResultCode(), shadowOf(explorer).getResultIntent());
    }

    /**
     * True only when the track holds exactly points entries and the loader is back at rest: not
     * busy, mode 0 and the progress panel gone.
     */
    boolean loaded(int points) {
        return app.mapControl.track.size() == points && !app.trackLoader.busy && app.trackLoader.mode == 0
                && app.progressPanel.getVisibility() == View.GONE;
    }

    @Test
    public void opensTrackOnMap() throws Exception {
        File ride = gpx(new File(app.homeDir, "ride.gpx"), 3, 8.0);
        File two = gpx(new File(app.homeDir, "two.gpx"), 5, 8.0);
        app.showPage(5); // the last page: the track opens on the map all the same
        // The first load waits for the track's lock, so the second file finds the loader busy
        // and is opened a second later (Course).
        synchronized (app.mapControl.track) {
            // Menu item 50 opens the chosen file as a track, 51 simplifies one and 52 opens Home.
            select(50, ride);
            // The panel shows as soon as the load starts, even while the load waits at the lock.
            assertEquals(View.VISIBLE, app.progressPanel.getVisibility());
            select(50, two);
            assertEquals(true, app.trackLoader.busy);
        }
        // Five points, not 3 + 5 = 8: the later file replaces the first one.
        await(() -> loaded(5));
        // Page type 3 is the map page the loader switches to.
        assertEquals(3, app.pageType(app.pager.getCurrentItem()));
        assertEquals(100, app.progressPanel.progressBar.getProgress());
        // The label reads as file name, a colon and the point count.
        assertEquals("two.gpx: 5", app.progressPanel.progressLabel.getText().toString());
        // The dialog closes a second after the load.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(false, ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void trackOpenedWhileALongOneLoadsIsTheOnlyOne() throws Exception {
        File other = gpx(new File(app.homeDir, "short.gpx"), 11, 9.0);
        select(50, gpx(new File(app.homeDir, "long.gpx"), 300000, 8.0));
        // Polls for up to 2000 × 5 ms = 10 s until the 300000-point load has put its first point
        // in the track, so the lock below catches it mid-load.
        for (int i = 0; i < 2000 && app.mapControl.track.isEmpty(); i++) {
            Thread.sleep(5);
        }
        // The long load waits for the track's lock at its next point until the short file, chosen
        // meanwhile, is due to be opened (a second later): it still loads when that file opens.
        synchronized (app.mapControl.track) {
            select(50, other);
            // 1200 ms keeps the lock held past the one-second delay before the short file opens.
            Thread.sleep(1200);
        }
        // Exactly 11 points: the long file's points do not remain.
        await(() -> loaded(11));
        assertEquals("short.gpx: 11", app.progressPanel.progressLabel.getText().toString());
    }

    @Test
    public void simplifiesTrackFile() throws Exception {
        // The output is written beside the input with -simplified added before the extension.
        select(51, gpx(new File(app.homeDir, "line.gpx"), 10, 8.0));
        File out = new File(app.homeDir, "line-simplified.gpx");
        // Ten points on one meridian with evenly rising latitude lie on a straight line, so the
        // toast reports 10 reduced to 2.
        await(() -> "simplify: 10 ---> 2".equals(ShadowToast.getTextOfLatestToast()));
        // Splitting on "<trkpt" gives the text before the first point plus one part per point, so
        // 3 parts means 2 points.
        assertEquals(3, new String(Files.readAllBytes(out.toPath())).split("<trkpt").length);
        // The simplified file opens as a track.
        select(50, out);
        await(() -> loaded(2));
    }

    @Test
    public void resetsRouteAndOpensHome() throws Exception {
        ArrayList<String> calls = new ArrayList<>();
        // Records calls in place of the real planner. Only reset and update are overridden.
        app.routePlanner = new RoutePlanner() {
            public void reset() {
                calls.add("reset");
            }

            public void update(boolean onRoute, int index) {
                calls.add("update " + onRoute + " " + index);
            }
        };
        // Menu item 6 asks for confirmation in a dialog, and its positive button carries out the
        // reset.
        shadowOf(app).clickMenuItem(6);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> calls.size() == 2);
        // The reset comes first, then an update with false and -1.
        assertEquals("[reset, update false -1]", calls.toString());

        // Home.wpt is written in the same GPX track form, so item 52 loads it as a 4-point track.
        gpx(new File(app.waypointDir, "Home.wpt"), 4, 9.0);
        shadowOf(app).clickMenuItem(52);
        await(() -> loaded(4));
        assertEquals(3, app.pageType(app.pager.getCurrentItem()));
    }

    @Test
    public void storesWaypointAndCalibrates() throws Exception {
        // Long-press left stores the location as a waypoint, once there is one; Waypoints opens it.
        app.leftButton.performLongClick();
        // Without any fix, the long press only shows this toast and opens no dialog.
        assertEquals("Waypoint: No GPS Signal", ShadowToast.getTextOfLatestToast());
        android.location.Location fix = new android.location.Location("gps");
        fix.setAltitude(500);
        // The fix has altitude 500, with latitude and longitude left at 0.
        app.locationListener.onLocationChanged(fix);
        app.leftButton.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(dialog).getView()).setText("Hut");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirm button posted, so the waypoint is stored before Waypoints opens.
        shadowOf(Looper.getMainLooper()).idle();
        app.handleAction(4);
        // Item 0 is the stored waypoint, which loads as a one-point track on the map page.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> loaded(1));
        assertEquals(3, app.pageType(app.pager.getCurrentItem()));
        // Calibration: the shown altitude becomes the location's.
        app.sourceReadings[0] = 420;
        // The shown reading is 420 and the fix altitude is 500. After action 7 the calibrated
        // reading equals 500.
        app.handleAction(7);
        assertEquals(500, app.getCalibratedReading(), 0);
    }

    @Test
    public void recordingGoesOnAfterARestart() throws Exception {
        // The controller is kept so the first activity can be paused, stopped and destroyed like a
        // real restart.
        org.robolectric.android.controller.ActivityController<sTracksActivity> first =
                Robolectric.buildActivity(sTracksActivity.class).setup();
        // Action 0 starts recording, as the STOP text after the restart shows.
        first.get().handleAction(0);
        for (int i = 0; i < 3; i++) {
            android.location.Location fix = new android.location.Location("gps");
            fix.setLatitude(48 + i * 0.001);
            fix.setLongitude(9);
            // The fixes are 10 s apart from 1000000 ms, with latitude rising 0.001 each time.
            fix.setTime(1000000L + i * 10000L);
            first.get().locationListener.onLocationChanged(fix);
        }
        first.pause().stop().destroy();
        sTracksActivity again = Robolectric.buildActivity(sTracksActivity.class).setup().get();
        // The restarted activity resumes recording off the main thread, so the checks wait for it.
        await(() -> again.running);
        assertEquals(3, again.mapControl.track.size());
        // Two gaps of 10000 ms give 20000 ms, stored as 20.
        assertEquals(20L, again.trackTime);
        // Two steps of 0.001° latitude, about 111.2 m each, give about 222.4 m, truncated to 222.
        assertEquals(222, (int) again.trackDistance);
        assertEquals("STOP", again.rightButton.getText().toString());
    }
}
