package com.cyratia.stracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The buttons' clicks and long clicks edit the page in edit mode and otherwise run their
 * mapped actions; a locked display swallows them.
 */
@RunWith(RobolectricTestRunner.class)
public class PageEditingTest {

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editsPagesAndRunsActions() {
        sTracksActivity app = Robolectric.buildActivity(sTracksActivity.class).setup().get();
        // Middle long: "Configure Page" turns edit mode on.
        assertTrue(app.middleButton.performLongClick());
        assertTrue(app.editMode);
        assertEquals("Configure Page: Data-1", app.titleView.getText().toString());
        // Right click adds fields up to 12 on a data page.
        for (int i = 0; i < 10; i++) {
            app.rightButton.performClick();
        }
        assertEquals(12, app.pageFieldCounts[0]);
        assertEquals(12, app.pageLayouts[0].getChildCount());
        app.showPage(3);
        for (int i = 0; i < 5; i++) {
            app.rightButton.performClick();
        }
        assertEquals(4, app.pageLayouts[3].getChildCount());
        app.showPage(0);
        // Middle click redraws; middle long shows the page help.
        app.middleButton.performClick();
        assertEquals(12, app.pageLayouts[0].getChildCount());
        app.middleButton.performLongClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals("http://www.vendor.example/help/config_page.html", help.getStringExtra("url"));
        // Left long asks to reset the page; OK restores its default fields.
        app.leftButton.performLongClick();
        AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reset layout to default fields ?", shadowOf(reset).getMessage().toString());
        press(reset, DialogInterface.BUTTON_POSITIVE);
        assertEquals(6, app.pageLayouts[0].getChildCount());
        // With defaultsOption the second button gives the built-in fields, the first the saved ones.
        app.rightButton.performClick();
        app.saveSettings();
        app.rightButton.performClick();
        sTracksRoot.defaultsOption = true;
        app.leftButton.performLongClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(7, app.pageLayouts[0].getChildCount());
        app.leftButton.performLongClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(6, app.pageLayouts[0].getChildCount());
        assertTrue(sTracksRoot.defaultsOption);
        sTracksRoot.defaultsOption = false;

        // The menu ends edit mode; then the buttons run their actions: right starts, left takes a lap.
        app.onOptionsItemSelected(new RoboMenuItem(3));
        assertFalse(app.editMode);
        // Leaving edit mode saves the pages' fields: a restart shows them.
        assertEquals(6, Robolectric.buildActivity(sTracksActivity.class).setup().get().pageFieldCounts[0]);
        app.rightButton.performClick();
        assertTrue(app.running);
        assertEquals("LAP", app.leftButton.getText().toString());
        assertEquals("STOP", app.rightButton.getText().toString());
        app.eventSounds[7] = "tts";
        app.leftButton.performClick();
        assertEquals(1, app.lapCount);
        // The lap's alert speaks, as its sound says.
        assertEquals(app.signalNames[7], shadowOf(app.tts).getLastSpokenText());
        app.rightButton.performClick();
        assertFalse(app.running);
        // Left click while stopped asks to exit.
        app.leftButton.performClick();
        assertEquals("Are you sure you want to exit ?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A locked display swallows clicks and long clicks until Volume - unlocks it.
        app.handleAction(9);
        app.rightButton.performClick();
        assertTrue(app.middleButton.performLongClick());
        assertFalse(app.running);
        assertFalse(app.editMode);
        app.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(app.locked);

        // The buttons light up while pressed.
        long now = SystemClock.uptimeMillis();
        app.middleButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(0xFFFFFFFF, app.middleButton.getCurrentTextColor());
        app.middleButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(0xFF303030, app.middleButton.getCurrentTextColor());

        // A double tap on a data page runs the "Page (double)" action, here the lock.
        app.pressActions[10] = 9;
        for (long t : new long[] {now, now + 100}) {
            app.pages[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            app.pages[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        assertTrue(app.locked);
    }
}
