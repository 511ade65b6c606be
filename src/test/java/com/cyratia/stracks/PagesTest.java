/*
 * Checks page navigation, source selection and formatting on a freshly built activity. It then
 * records three steps of barometer, heart rate, power and GPS readings and checks the charts, the
 * field values in both unit systems and the written track. The main looper's clock is advanced 100
 * s after each step, so the recording spans 300 s.
 */
package com.cyratia.stracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Page index and count, source readings, time and number formats; a recording's values on the
 * pages and its charts.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void pagesAndReadings() {
        sTracksActivity app = Robolectric.buildActivity(sTracksActivity.class).setup().get();
        // Visible by default: Data-1, Data-2, Map, Satellites, Elevation Profile.
        assertEquals(5, app.countVisiblePages());
        // Pager position 2 is page 3, so page 2 is hidden; showPage below maps the other way, from
        // page 5 to position 4.
        assertEquals(3, app.getPageIndex(2));
        assertEquals(3, app.getPageIndex(7));
        assertEquals(0, app.getPageIndex(-1));
        app.pager.setCurrentItem(2);
        assertEquals(3, app.currentPage);
        assertEquals("Map", app.titleView.getText().toString());
        app.showPage(5);
        assertEquals(4, app.pager.getCurrentItem());
        assertEquals("Elevation Profile", app.titleView.getText().toString());

        // With the default flags the value comes from index 1 and the rate from index 2; with both
        // flags cleared, both come from index 0.
        app.sourceValues = new double[] { 1.0, 2.0, 0.0 };
        app.sourceRates = new double[] { 0.1, 0.2, 0.3 };
        assertEquals(2.0, app.getSourceValue(), 0.0);
        assertEquals(0.3, app.getSourceRate(), 0.0);
        app.useSecondarySource = false;
        app.useTertiarySource = false;
        assertEquals(1.0, app.getSourceValue(), 0.0);
        assertEquals(0.1, app.getSourceRate(), 0.0);
        app.useSecondarySource = true;
        app.sourceReadings[0] = 100.0;
        assertEquals(100.0, app.getReading(), 0.0);
        app.sourceReadings[1] = 250.0;
        app.sourceReadingOffsets[1] = 5.0;
        assertEquals(250.0, app.getReading(), 0.0);
        assertEquals(5.0, app.getReadingOffset(), 0.0);
        // The calibrated reading adds the chosen source's offset, 250 + 5 = 255, which the
        // Altitude field then shows as 255 m.
        assertEquals(255.0, app.getCalibratedReading(), 0.0);
        app.refreshFields();
        assertEquals("Altitude", app.pageFields[0][4].label.getText().toString());
        assertEquals("255 m", app.pageFields[0][4].value.getText().toString());

        // A time of 0 gives an empty string and any other a date and time; a format that fails on
        // its argument also gives an empty string.
        assertEquals("", app.formatTime(0L));
        assertTrue(app.formatTime(60L).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("1.5 km", app.format("%.1f km", 1.5));
        assertEquals("", app.format("%d", "x"));
    }

    @Test
    public void recordingFillsPagesAndCharts() throws Exception {
        ActivityController<sTracksActivity> controller = Robolectric.buildActivity(sTracksActivity.class);
        // The barometer is added to the sensor manager before setup, so it is already present when
        // the activity starts.
        SensorManager sensors = (SensorManager) controller.get().getSystemService(sTracksActivity.SENSOR_SERVICE);
        Sensor barometer = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(sensors).addSensor(barometer);
        sTracksActivity app = controller.setup().get();
        app.handleAction(0);
        // Every 100 s: 12 hPa less (about 100 m up), 1.1 km further at 36 km/h; a lap before the last.
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                app.handleAction(1);
            }
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(barometer,
                    new float[] { 1013.25F - 12 * i }).build());
            app.sensorData("hrt " + (100 + 20 * i));
            app.sensorData("pwr " + (150 + 50 * i));
            Location fix = new Location("gps");
            fix.setLatitude(48 + 0.01 * i);
            fix.setSpeed(10);
            // Fix times are 0, 100 and 200 s in nanoseconds, matching the 100 s the looper is
            // advanced after each step.
            fix.setElapsedRealtimeNanos(i * 100_000_000_000L);
            shadowOf(app.locationManager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(100));
        }
        GnssStatus.Builder gnss = new GnssStatus.Builder();
        for (int i = 1; i < 4; i++) {
            gnss.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 10 * i, 0, 0, false, false, true, false, 0, false, 0);
        }
        shadowOf(app.locationManager).simulateGnssStatus(gnss.build());
        shadowOf(Looper.getMainLooper()).idle();
        // Three satellites give three chart values, and the three steps give three points in each
        // track chart.
        assertEquals(3, app.satelliteChartView.values.length);
        assertEquals(3, app.elevationChartView.points.size());
        assertEquals(3, app.speedChartView.points.size());
        assertEquals(3, app.pulseChartView.points.size());

        String shown = "";
        for (int system = 0; system < 2; system++) {
            app.unitSystem = system;
            // Each field id is read under unit system 0 and then under 1, giving the two halves of
            // the expected string.
            for (int id : new int[] { 1, 2, 6, 7, 9, 10, 25, 31, 36, 37, 38, 39 }) {
                shown += app.fieldValue(id) + "|";
            }
        }
        // Several values follow from the inputs. 2.22 km is two 0.01° latitude steps of about 1.11
        // km, and 26.7 km/h is 2.22 km in 300 s. 36.0 km/h is the fix speed of 10 m/s, and 120 and
        // 200 match the means of heart rates 100, 120, 140 and powers 150, 200, 250. 1.38 mi, 22.4
        // mph and 662 ft are the metric 2.22 km, 36 km/h and 202 m converted.
        assertEquals("2.22 km|0:05:00|36.0 km/h|26.7 km/h|202 m|202 m|120|200|0:01:40|1.11 km|101 m|40.0 km/h|"
                + "1.38 mi|0:05:00|22.4 mph|16.6 mph|662 ft|662 ft|120|200|0:01:40|0.69 mi|333 ft|24.9 mph|", shown);
        // After action 0 again, the track file holds the last step's heart rate 140 and power 250.
        app.handleAction(0);
        String track = new String(java.nio.file.Files.readAllBytes(app.trackFile().toPath()));
        assertTrue(track.contains("<hr>140</hr><cad>0</cad><power>250</power>"));
        app.resetTrack();
        assertTrue(app.elevationChartView.points.isEmpty());
    }
}
