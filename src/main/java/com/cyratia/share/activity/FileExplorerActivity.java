/*
 * Browses the device's folders and offers a menu of file actions. onCreate reads the extras,
 * builds a path label above a list, and wires its click handlers. It then calls showDir, which
 * fills the shared entries list and the adapter's names row for row. A click opens a folder or
 * shows the file menu, and the menu's listeners get this activity. They can reach currentDir
 * through it and relist the folder with showDir after a change.
 */
package com.cyratia.share.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import dialog.DialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the folder given as the "dir_path" extra (the app's files folder without it): ".." goes
 * up, a folder opens, a file or a long-pressed folder gets the menu of FileMenuClickListener.
 * The "write_access" extra allows delete and rename everywhere.
 */
public class FileExplorerActivity extends FragmentActivity {

    static final String[] MENU = { "Open", "Share", "Delete", "Rename", "Select" };

    String fileProviderAuthority;
    boolean writeAccess;
    final Handler handler = new Handler();
    File currentDir;
    TextView pathView;
    ListView listView;
    /**
     * Parallel to the adapter's rows: entry i is the File for row i, with the parent at row 0
     * whenever the folder has one.
     */
    final ArrayList<File> entries = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The authority that OpenAsTextConfirmListener passes to FileProvider.getUriForFile; it
        // has to match the FileProvider declared for this package.
        fileProviderAuthority = getPackageName() + ".fileprovider";
        writeAccess = getIntent().getBooleanExtra("write_access", false);
        String dirPath = getIntent().getStringExtra("dir_path");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        pathView.setPadding(20, 20, 20, 20);
        listView = new ListView(this);
        layout.addView(pathView);
        layout.addView(listView);
        setContentView(layout);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory()) {
                    showDir(file);
                } else {
                    showFileMenu(file);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // ".." has no menu.
                if (position == 0 && currentDir.getParentFile() != null) return false;
                showFileMenu(entries.get(position));
                return true;
            }
        });
        showDir(dirPath == null ? getFilesDir() : new File(dirPath));
    }

    /**
     * Shows dir's folders, then its files, each sorted by name, after ".." for the parent.
     */
    void showDir(File dir) {
        // Set first, because the menu and its listeners read currentDir to relist the same folder
        // after a delete or rename.
        currentDir = dir;
        entries.clear();
        ArrayList<String> names = new ArrayList<>();
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            names.add("..");
        }
        // listFiles is null when dir can't be listed; the empty array then leaves only "..", if
        // there is a parent.
        File[] files = dir.listFiles();
        if (files == null) files = new File[0];
        // File orders by path, and all share dir as parent, so this is by name, case-sensitively
        // on Android.
        Arrays.sort(files);
        // Pass 0 takes folders and pass 1 files, each in sorted order. For example, a.txt, b (a
        // folder) and c.txt are listed as b/, a.txt, c.txt.
        for (int pass = 0; pass < 2; pass++) {
            for (File file : files) {
                if (file.isDirectory() == (pass == 0)) {
                    entries.add(file);
                    names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        pathView.setText(dir.getPath());
        // A fresh adapter on each call replaces the old rows, keeping them in step with entries.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    void showFileMenu(File file) {
        DialogBuilder builder = new DialogBuilder(this, file.getName());
        // The listener gets the file, the folder being listed, 1 for a folder or 0 for a file, and
        // the builder.
        builder.setItems(MENU, new FileMenuClickListener(this, file, currentDir.getPath(),
                file.isDirectory() ? 1 : 0, builder));
        builder.show();
    }
}
