/*
 * Builds the launcher activity through its full Robolectric lifecycle and checks how it opens:
 * five pages, the first shown with its title, field labels and zeroed values, the three bottom
 * button texts, and where page layouts and the map view sit in the view tree.
 */
package com.cyratia.stracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher opens on its first data page with its fields and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensOnFirstDataPage() {
        sTracksActivity app = Robolectric.buildActivity(sTracksActivity.class).setup().get();
        assertEquals(5, app.pageAdapter.getCount());
        assertEquals(0, app.pager.getCurrentItem());
        assertEquals("Data-1", app.titleView.getText().toString());
        assertEquals(6, app.pageLayouts[0].getChildCount());
        assertEquals("Speed", app.pageFields[0][0].label.getText().toString());
        assertEquals("Distance", app.pageFields[0][1].label.getText().toString());
        assertEquals("0.00 km", app.pageFields[0][1].value.getText().toString());
        assertEquals("0:00:00", app.pageFields[0][2].value.getText().toString());
        assertEquals("EXIT", app.leftButton.getText().toString());
        assertEquals("MENU", app.middleButton.getText().toString());
        assertEquals("START", app.rightButton.getText().toString());
        // This is an identity check, not equals: the layout of page 3 must be the very view
        // attached as the direct child of its page container.
        assertTrue(app.pages[3] == app.pageLayouts[3].getParent());
        assertEquals(app.mapView, app.mapLayout.getChildAt(2));
    }
}
