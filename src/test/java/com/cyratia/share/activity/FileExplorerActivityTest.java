/*
 * Drives the file explorer activity under Robolectric against a real folder in the app's files
 * directory. setUp fills the folder with one subfolder and two one-byte files. start launches the
 * activity on that folder with or without write access, and choose clicks a list entry and then an
 * item of the menu dialog that click opens. The tests check the listing order, the result of
 * selecting a file, how opening picks its intent, and that delete and rename depend on the
 * write_access extra.
 */
package com.cyratia.share.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The file explorer lists a folder, and a file's menu opens, deletes, renames and selects it.
 */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerActivityTest {

    /**
     * The folder that the activity lists in every test; setUp gives it the same contents before
     * each one.
     */
    File dir;

    @Before
    public void setUp() throws Exception {
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tracks");
        // mkdirs also creates tracks itself, so the FileWriter calls below have a parent folder to
        // write into.
        new File(dir, "old").mkdirs();
        for (String name : new String[] {"ride.gpx", "notes.txt"}) {
            try (FileWriter out = new FileWriter(new File(dir, name))) {
                out.write("x");
            }
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so the list is already filled
     * when this returns.
     */
    FileExplorerActivity start(boolean writeAccess) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class)
                .putExtra("dir_path", dir.getPath()).putExtra("write_access", writeAccess);
        return Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
    }

    /** Clicks the file named name, or long-clicks the folder, then the menu item. */
    AlertDialog choose(FileExplorerActivity activity, String name, int item) {
        ListView list = activity.listView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are matched by their text, so a folder must be named with the trailing slash
            // the list shows.
            if (!list.getAdapter().getItem(i).equals(name)) continue;
            // Folders open their menu on a long click and files on a plain click; if no entry
            // matches, no menu opens and the latest dialog is whichever one was shown before.
            if (name.endsWith("/")) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
            } else {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        // Idling the main looper runs what the menu item posted, so any follow-up dialog, toast or
        // result exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void explorerListsTheFolderAndSelectsAFile() {
        FileExplorerActivity activity = start(false);
        ListView list = activity.listView;
        // The expected order is the parent entry first, then folders, then files by name.
        assertEquals("..", list.getAdapter().getItem(0));
        assertEquals("old/", list.getAdapter().getItem(1));
        assertEquals("notes.txt", list.getAdapter().getItem(2));
        assertEquals("ride.gpx", list.getAdapter().getItem(3));

        // Menu item 4 selects the file, so the activity finishes and hands back both the folder
        // and the file's absolute path.
        choose(activity, "ride.gpx", 4);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(dir.getPath(), result.getStringExtra("dir_path"));
        assertEquals(new File(dir, "ride.gpx").getAbsolutePath(), result.getStringExtra("file_path"));
    }

    @Test
    public void openGoesByExtensionOrAsksToOpenAsText() {
        FileExplorerActivity activity = start(false);
        // A .txt file opens straight away as a text/plain view intent whose URI has the content
        // scheme, so it points at a content provider rather than a file path.
        choose(activity, "notes.txt", 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("content", view.getData().getScheme());

        // A .gpx file gets no direct view intent; the menu asks whether to open it as text, and
        // confirming sends text/plain.
        AlertDialog ask = choose(activity, "ride.gpx", 0);
        assertEquals("Open as text ?", shadowOf(ask).getMessage().toString());
        click(ask);
        assertEquals("text/plain", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void deleteAndRenameNeedWriteAccess() {
        FileExplorerActivity readOnly = start(false);
        // Without write access, items 2 and 3 only show a toast and leave the file where it was.
        choose(readOnly, "notes.txt", 2);
        assertEquals("Read Only", ShadowToast.getTextOfLatestToast());
        choose(readOnly, "notes.txt", 3);
        assertEquals("Read Only Access", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "notes.txt").exists());

        FileExplorerActivity activity = start(true);
        // With write access, delete asks first and names the entry without its slash; the folder
        // is removed only after the positive button.
        AlertDialog confirm = choose(activity, "old/", 2);
        assertEquals("old", shadowOf(confirm).getMessage().toString());
        click(confirm);
        assertFalse(new File(dir, "old").exists());

        AlertDialog rename = choose(activity, "notes.txt", 3);
        ((EditText) ((android.view.ViewGroup) shadowOf(rename).getView()).getChildAt(0)).setText("diary.txt");
        click(rename);
        assertTrue(new File(dir, "diary.txt").exists());
        // With old/ deleted, the renamed file is the first entry after the parent entry, which
        // shows the list was reloaded after the rename.
        assertEquals("diary.txt", activity.listView.getAdapter().getItem(1));
    }

    /**
     * Clicks the positive button, then idles the main looper so the button's work is done before
     * the next assertion.
     */
    static void click(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
