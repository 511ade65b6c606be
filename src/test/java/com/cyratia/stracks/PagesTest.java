package com.cyratia.stracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * M2: page index and count, source readings, time and number formats.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Test
    public void pagesAndReadings() {
        sTracksActivity app = Robolectric.buildActivity(sTracksActivity.class).setup().get();
        // Visible by default: Data-1, Data-2, Map, Satellites, Elevation Profile.
        assertEquals(5, app.countVisiblePages());
        assertEquals(3, app.getPageIndex(2));
        assertEquals(3, app.getPageIndex(7));
        assertEquals(0, app.getPageIndex(-1));
        app.pager.setCurrentItem(2);
        assertEquals(3, app.currentPage);
        assertEquals("Map", app.textView1.getText().toString());
        app.showPage(5);
        assertEquals(4, app.pager.currentPage());
        assertEquals("Elevation Profile", app.textView1.getText().toString());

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
        assertEquals(255.0, app.getOrientedValue(), 0.0);
        app.refreshFields();
        assertEquals("Altitude", app.pageFields[0][4].label.getText().toString());
        assertEquals("255 m", app.pageFields[0][4].value.getText().toString());

        assertEquals("", app.formatTime(0L));
        assertTrue(app.formatTime(60L).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("1.5 km", app.format("%.1f km", 1.5));
        assertEquals("", app.format("%d", "x"));
    }
}
