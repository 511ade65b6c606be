/*
 * Gives the actions of a file's context menu: the clicked item index picks open, share, delete,
 * rename or select for the file held by this listener. Open and share pass a FileProvider content
 * URI to other apps through intents, delete and rename open a second confirm dialog whose
 * listeners do the work, and select returns the paths to the calling activity and finishes it.
 * Delete and rename first check the activity's writeAccess flag. Whatever the choice, the menu
 * dialog held in dialogHelper is dismissed at the end.
 */
package com.cyratia.share.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import dialog.DialogBuilder;

import java.io.File;

/**
 * One instance serves one menu shown for one file; the activity supplies the handler, provider
 * authority, current directory and write flag read below.
 */
class FileMenuClickListener implements DialogInterface.OnClickListener {

    final FileExplorerActivity activity;
    final File file;
    /**
     * The menu dialog itself, kept only so onClick can dismiss it after acting.
     */
    final DialogBuilder dialogHelper;

    FileMenuClickListener(
             FileExplorerActivity activity
            ,File file
            ,String fileDir
            ,int fileType
            ,DialogBuilder dialogHelper
    ) {
        this.activity = activity;
        this.file = file;
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileExplorerActivity act = activity;
        File f = file;

        String s = null;
        // The index follows the menu's item order: 0 open, 1 share, 2 delete, 3 rename, 4 select;
        // any other value does nothing but dismiss.
        switch (which) {
        case 0:

            ///////////////////
            // OPEN
            ///////////////////

            s = f.getName();
            // The suffix match is case-sensitive, so "notes.TXT" matches nothing, leaves s null
            // and leads to the "Open as text ?" prompt.
            if (s.endsWith(".txt")) {
                s = "text/plain";
            } else if (s.endsWith(".html") || s.endsWith(".htm")) {
                s = "text/html";
            } else if (s.endsWith(".pdf")) {
                s = "application/pdf";
            } else if (s.endsWith(".jpg") || s.endsWith(".jpeg")) {
                s = "image/jpg";
            } else if (s.endsWith(".png")) {
                s = "image/png";
            } else if (s.endsWith(".mp3")) {
                s = "audio/mpeg";
            } else {
                s = null;
            }

            // With no known type the user decides; the confirm listener gets the file and the
            // cancel listener only the activity.
            if (s == null) {
                DialogBuilder dialogHelper = new DialogBuilder(act);
                dialogHelper.setTitle(f.getName());
                dialogHelper.setMessage("Open as text ?");
                dialogHelper.setPositiveButton( "OK", new OpenAsTextConfirmListener(act, f) );
                dialogHelper.setNegativeButton( "Cancel", new OpenAsTextCancelListener(act) );
                dialogHelper.show();
            } else {
                Intent intent = new Intent();

                // The URI is built with the activity's provider authority, so the file must lie
                // under a path that provider exposes.
                Uri fileURI = FileProvider.getUriForFile(act, act.fileProviderAuthority, f);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(fileURI, s);
                // need to grant this intent temporary read permission by the system
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                act.startActivity(intent);
            }
            break;
        case 1:

            ///////////////////
            // SHARE
            ///////////////////

            {
                // The share intent always declares text/plain, whatever the file holds; the file
                // goes as an EXTRA_STREAM URI and the user picks the target in a chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);

                Uri uri = FileProvider.getUriForFile(act
                                       ,act.fileProviderAuthority
                                       ,f
                );

                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_STREAM, uri);

                // Launch a new activity outside of the app
                act.startActivity(Intent.createChooser(intent, "Share File"));
            }

            break;
        case 2:

            ///////////////////
            // DELETE
            ///////////////////

            // Check optional access right
            if (!act.writeAccess
                    && f.getPath().indexOf("/maps/") == -1
                    ) {
                // Without write access, deletion is still offered for any path containing
                // "/maps/"; other paths get a toast posted through the activity's handler, and the
                // break still reaches the dismiss below.
                act.handler.post(new ShowToastRunnable(act
                        ,act
                        ,"Read Only"
                ));
                break;
            }

            {
                // The title only tells folder from file; the delete confirm listener receives the
                // same File either way.
                DialogBuilder builder = new DialogBuilder(act);
                if (f.isDirectory()) {
                    builder.setTitle("Delete Folder");
                } else {
                    builder.setTitle("Delete File");
                }
                s = f.getName();
                builder.setMessage(s);
                builder.setPositiveButton(
                         "OK"
                        ,new DeleteConfirmListener(act, f)
                );
                builder.setNegativeButton(
                         "Cancel"
                        ,new DeleteCancelListener(act)
                );
                builder.show();
            }

            break;
        case 3:

            ///////////////////
            // RENAME
            ///////////////////

            // Check optional access right
            if (!act.writeAccess) {
                // Rename has no path exception: without write access it always stops here with a
                // toast.
                act.handler.post(new ShowToastRunnable(act
                        ,act
                        ,"Read Only Access"
                ));
                break;
            }

            {
                DialogBuilder builder = new DialogBuilder(act);
                builder.setTitle("Rename File");
                builder.setMessage(f.getName());
                final EditText editText = builder.createEditText();
                // The field starts empty, so the user types the whole new name; the old name is
                // shown as the dialog message.
                editText.setText("");
                editText.setTextSize(20);
                editText.requestFocus();
                LinearLayout layout = new LinearLayout(act);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(editText);
                // The cast works only because addView has already given the EditText the
                // LinearLayout's default layout params; fetching them before addView would return
                // null.
                LinearLayout.LayoutParams lp
                        = (LinearLayout.LayoutParams)editText.getLayoutParams();
                lp.bottomMargin = 20;
                builder.setView(layout);
                // The confirm listener gets the EditText itself and reads the new name from it
                // when OK is pressed.
                builder.setPositiveButton(
                         "OK"
                        ,new RenameConfirmListener(act, editText, f)
                );
                builder.setNegativeButton(
                         "Cancel"
                        ,new RenameCancelListener(act)
                );
                builder.show();
            }

            break;
        case 4:

            ///////////////////
            // Select file
            ///////////////////

            Intent intent = new Intent();
            // The caller receives both the directory being browsed and the chosen file's absolute
            // path, then this activity closes with RESULT_OK.
            intent.putExtra("dir_path", act.currentDir.getPath());
            intent.putExtra("file_path", f.getAbsolutePath());
            act.setResult(Activity.RESULT_OK, intent);
            act.finish();

            break;
        }
        // Every branch reaches this, including the read-only breaks, so the menu never stays open
        // after a choice.
        dialogHelper.dismiss();
    }

}
