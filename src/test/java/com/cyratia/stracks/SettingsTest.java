/*
 * Opens Settings menu items through helpers that click the item, run the main looper and keep the
 * latest dialog and its content views. The tests then change those views, press dialog buttons and
 * check the activity's fields. restart recreates the activity through the same controller, so
 * values checked after it must have been stored.
 */
package com.cyratia.stracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The dialogs of the Settings menu; what they set survives a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Built in a field initialiser, and JUnit makes a new instance per test method, so each test
     * starts from a fresh activity.
     */
    ActivityController<sTracksActivity> controller = Robolectric.buildActivity(sTracksActivity.class).setup();
    sTracksActivity app = controller.get();
    AlertDialog dialog;
    ViewGroup views;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T> T view(int i) {
        // Unchecked cast to whatever type the caller assigns; a wrong child index fails with a
        // ClassCastException at that assignment.
        return (T) views.getChildAt(i);
    }

    void open(int id) {
        // Fails the test if the activity does not handle the item.
        assertTrue(shadowOf(app).clickMenuItem(id));
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        views = (ViewGroup) shadowOf(dialog).getView();
    }

    void press(int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    void restart() {
        // recreate replaces the activity, so app must be refreshed to point at the new instance.
        app = controller.recreate().get();
    }

    @Test
    public void unitsHrvAndTimeout() {
        // Imperial chosen by mistake, then metric again.
        open(61);
        ((RadioGroup) view(0)).check(2001);
        ((CheckBox) view(1)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, app.unitSystem);
        open(61);
        ((RadioGroup) view(0)).check(2000);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, app.unitSystem);
        // Both modes checked: checking mode 2 unchecks mode 1 and its bar.
        open(62);
        // The mode boxes sit at children 1 and 4 with their bars at 3 and 6; child 0 turns HRV on.
        CheckBox one = view(1), two = view(4);
        ((CheckBox) view(0)).setChecked(true);
        one.setChecked(true);
        // Checking mode 2 unchecks mode 1 and disables its bar, so only bar 6 counts and threshold
        // B becomes 40.
        two.setChecked(true);
        assertFalse(one.isChecked());
        assertFalse(((SeekBar) view(3)).isEnabled());
        ((SeekBar) view(6)).setProgress(40);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, app.hrvMode);
        // A timeout past the end stops at 60.
        open(63);
        ((SeekBar) view(1)).setProgress(90);
        // Progress 90 is past the bar's end, so the text and the stored timeout stop at 60 min.
        assertEquals(" Interaction Timeout: 60 min ", ((TextView) view(0)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        restart();
        assertEquals(0, app.unitSystem);
        // unitsOption comes from the box checked in the first units dialog; the second opening
        // left it on.
        assertTrue(app.unitsOption);
        assertTrue(app.hrvEnabled);
        assertEquals(2, app.hrvMode);
        assertEquals(40, app.hrvThresholdB);
        assertEquals(60, app.interactionTimeout);
    }

    @Test
    public void alertSounds() {
        // An alert shows its sound; one with an unknown sound, the first.
        app.eventSounds[7] = "drum";
        open(64);
        Spinner alert = view(0), sound = view(1);
        alert.setSelection(5);
        idle();
        assertEquals("silent", sound.getSelectedItem());
        // The sound chosen for alert 5 is stored on OK together with its label.
        sound.setSelection(6);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("hawkcall", app.eventSounds[5]);
        assertEquals("Adlerschrei", app.eventSoundLabels[5]);
        open(64);
        alert = view(0);
        sound = view(1);
        alert.setSelection(7);
        idle();
        assertEquals(0, sound.getSelectedItemPosition());
        alert.setSelection(0);
        idle();
        assertEquals("ECG", sound.getSelectedItem());
        // Position 0 is silent, so alert 0 changes from ecg to silent, and the change survives the
        // restart.
        sound.setSelection(0);
        press(DialogInterface.BUTTON_POSITIVE);
        restart();
        assertEquals("hawkcall", app.eventSounds[5]);
        assertEquals("silent", app.eventSounds[0]);
        assertEquals("Silent", app.eventSoundLabels[0]);
        // Default Values resets the sounds.
        open(64);
        // The negative button is Default Values and puts alert 0 back to ecg.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("ecg", app.eventSounds[0]);
        assertEquals("ECG", app.eventSoundLabels[0]);
    }

    @Test
    public void resetRestarts() {
        // Settings, home and odometer reset; there is no Home.wpt to delete.
        app.pressActions[0] = 10;
        // The changed action and odometer are saved first, so the reset has stored values to undo.
        app.setOdometer(1234);
        app.saveSettings();
        open(65);
        for (int i : new int[] { 0, 3, 4 }) {
            ((CheckBox) view(i)).setChecked(true);
        }
        press(DialogInterface.BUTTON_POSITIVE);
        // A newly built activity shows the result, so the reset is checked through storage rather
        // than the current instance.
        sTracksActivity again = Robolectric.buildActivity(sTracksActivity.class).setup().get();
        assertEquals(1, again.pressActions[0]);
        assertEquals(0, again.odometer);
        assertEquals("EXIT", again.leftButton.getText().toString());
    }

    @Test
    public void otherDialogs() {
        // The mode is switched with OK; Back after a second opening keeps it; Cancel closes.
        open(66);
        // OK switches currentMode to 1.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, app.currentMode);
        open(66);
        // Cancel acts as Back here and leaves the mode at 1.
        dialog.cancel();
        idle();
        assertEquals(1, app.currentMode);
        open(66);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // The sensors dialog asks for an ANT+ update; Back only closes it.
        open(67);
        // Child 0 of the sensors dialog sends the ANT+ update broadcast, named after the package,
        // and shows a toast.
        views.getChildAt(0).performClick();
        idle();
        assertEquals("ANT+ Status Update", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getPackageName() + ".ant_update",
                shadowOf(app.getApplication()).getBroadcastIntents().get(0).getAction());
        dialog.cancel();
        restart();
        // The mode chosen with OK is kept across the restart.
        assertEquals(1, app.currentMode);
        // EXIT asks, OK finishes.
        app.leftButton.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.isFinishing());
    }

    /**
     * Opens a list dialog whose content is filled asynchronously and waits up to 100 times 20 ms
     * for more than boxes children: the text field at child 0 and the boxes after it. It then
     * picks entry pick from the list the field opens and confirms with OK.
     */
    void removeTag(int id, int pick, int boxes) throws InterruptedException {
        open(id);
        for (int i = 0; i < 100 && views.getChildCount() <= boxes; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(boxes + 1, views.getChildCount());
        EditText field = view(0);
        field.performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick);
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void lists() throws InterruptedException {
        // A fresh app lists its road and training profiles, the "null" end of a list is no
        // entry; a later and a first entry are removed.
        removeTag(68, 1, 2);
        // The fresh selection Road@MTB@null loses entry 1, MTB, and shows Road@null at once,
        // without a restart.
        assertEquals("Road@null", app.selectedRoadProfiles);
        // Entry 0 of the training list is removed, and both removals are still there after the
        // restart.
        removeTag(69, 0, 2);
        restart();
        assertEquals("Road@null", app.selectedRoadProfiles);
        assertEquals("Marathon@null", app.selectedTrainingProfiles);
        // An entry that begins another is removed alone.
        app.selectedRoadProfiles = "Road@MTB@MTBX@null";
        // Removing MTB leaves MTBX, so entries are matched whole between @ separators.
        removeTag(68, 1, 3);
        assertEquals("Road@MTBX@null", app.selectedRoadProfiles);
    }
}
