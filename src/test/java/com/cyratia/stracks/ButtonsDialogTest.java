/*
 * Opens the buttons dialog of sTracksActivity through menu item 1 and changes two spinners. The
 * test checks that confirming stores the choices in pressActions and relabels the left button, and
 * that cancelling keeps the earlier mapping. It also checks that a new activity, built after the
 * first is destroyed, reads the mapping back.
 */
package com.cyratia.stracks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The buttons dialog, reached from the menu, maps buttons, gestures and volume keys to actions.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonsDialogTest {

    static AlertDialog openDialog(sTracksActivity app) {
        // Calls the menu handler directly with item id 1 instead of clicking through a menu, then
        // idles so the dialog shows.
        app.onOptionsItemSelected(new RoboMenuItem(1));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void mapsAndSavesActions() {
        ActivityController<sTracksActivity> controller = Robolectric.buildActivity(sTracksActivity.class).setup();
        sTracksActivity app = controller.get();
        AlertDialog dialog = openDialog(app);
        assertEquals("LEFT", ((TextView) dialog.findViewById(R.id.button1_text)).getText().toString());
        assertEquals("Volume -", ((TextView) dialog.findViewById(R.id.voldn_text)).getText().toString());
        Spinner left = (Spinner) dialog.findViewById(R.id.button1_spinner);
        Spinner doubleClick = (Spinner) dialog.findViewById(R.id.double_spinner);
        // Each spinner offers 17 actions, indexed 0 to 16, and the chosen index is what
        // pressActions stores.
        assertEquals(17, left.getCount());
        assertEquals("EXIT/LAP", left.getSelectedItem());
        assertEquals(app.labelScreenOff, doubleClick.getSelectedItem());
        // Index 10 is the action labelled Configure Page, which puts the activity into edit mode
        // when the left button is pressed.
        left.setSelection(10);
        doubleClick.setSelection(16);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, app.pressActions[0]);
        // The double-click spinner writes slot 10 of pressActions, and the left button writes slot
        // 0.
        assertEquals(16, app.pressActions[10]);
        assertEquals("Configure Page", app.leftButton.getText().toString());
        app.leftButton.performClick();
        assertEquals(true, app.editMode);

        // Cancel leaves the mapping as it was.
        dialog = openDialog(app);
        ((Spinner) dialog.findViewById(R.id.button1_spinner)).setSelection(3);
        // Cancelling throws away the spinner change made in the dialog.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, app.pressActions[0]);

        // The mapping is saved: a new start has it.
        controller.pause().stop().destroy();
        // The first activity is fully destroyed before this one is built, so its mapping can only
        // come from what was saved.
        sTracksActivity again = Robolectric.buildActivity(sTracksActivity.class).setup().get();
        assertEquals(10, again.pressActions[0]);
        assertEquals("Configure Page", again.leftButton.getText().toString());
    }
}
