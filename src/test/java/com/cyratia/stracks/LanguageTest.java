/*
 * Builds the activity with its default English settings and switches it to German, checking that
 * the title, a field label, the field, page, action and signal names, the road profile list and
 * the options menu change. It then switches back and checks the English texts again, including
 * messages and dialog button labels.
 */
package com.cyratia.stracks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * setLanguage relabels fields, labels, pages, buttons, actions, signals and profiles.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void switchesToGermanAndBack() {
        sTracksActivity app = Robolectric.buildActivity(sTracksActivity.class).setup().get();
        app.setLanguage("Deutsch");
        assertEquals("Daten-1", app.titleView.getText().toString());
        assertEquals("Geschwindigkeit", app.pageFields[0][0].label.getText().toString());
        assertEquals("\u00d8 - Geschwindigkeit", app.dataFieldNames[7]);
        assertEquals("Karte", app.pageNames[3]);
        assertEquals("Seite vor", app.buttonActionNames[14]);
        assertEquals("Herzfrequenzsensor", app.signalNames[0]);
        assertEquals("Aufstiegslimit 3", app.signalNames[13]);
        // The road profile list is replaced by the German one, which has a third entry and keeps
        // the closing null entry.
        assertEquals("Rennrad@MTB@Spinning@null", app.roadProfiles);
        // The selection made under English stays.
        assertEquals("Road@MTB@null", app.selectedRoadProfiles);
        RoboMenu menu = new RoboMenu(app);
        // Menu titles are set while the menu is prepared, so a fresh menu passed through
        // onPrepareOptionsMenu shows the current language.
        app.onPrepareOptionsMenu(menu);
        assertEquals("Sprache", menu.getItem(1).getTitle().toString());

        app.setLanguage("English");
        assertEquals("Data-1", app.titleView.getText().toString());
        assertEquals("Speed", app.pageFields[0][0].label.getText().toString());
        assertEquals("Heart Rate Sensor", app.signalNames[0]);
        assertEquals("Road@MTB@null", app.roadProfiles);
        // Messages and dialog button labels are switched as well, not only views and name lists.
        assertEquals("Password has been sent.", app.msgPasswordSent);
        assertEquals("OK", app.labelOk);
        assertEquals("Cancel", app.labelCancel);
    }
}
