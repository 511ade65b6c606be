package com.cyratia.stracks;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import dialog.DialogBuilder;
import worker.BackgroundTask;

/**
 * The app's dialogs: tile download, route reset, web links and lists.
 */
public abstract class sTracksDialog extends sTracksConfig {
    /** '@'-joined lists ending in "null", as the profiles. */
    String primaryTags = "null";
    String secondaryTags = "null";
    Migrated tileDialog;

    /**
     * Forgets the followed position and the cached elevation, so a new position is applied afresh.
     */
    void resetMapState() {
        mapControl.position = null;
        mapControl.clearElevation();
    }

    /**
     * Asks which zoom levels to download for the area shown on the map.
     */
    void showTileDialog() {
        DialogBuilder dialog = new DialogBuilder(this, labelMap);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        TextView summary = dialog.createTextView();
        container.addView(summary);
        dialog.setView(container);
        tileDialog = new Migrated(dialog, container, summary);
        dialog.setPositiveButton(labelOk, new TileDownloadListener(tileDialog));
        dialog.setNegativeButton(labelCancel, null);
        dialog.show();
        tileDialog.start();
    }

    /**
     * Called by the tile download once all levels are loaded: closes the dialog and reloads the map.
     */
    void finishTileDownload() {
        handler.post(new DeferredTask(tileDialog));
    }

    /**
     * The tile dialog: lists a box per zoom level from the map's level to 18, with the number of
     * tiles that cover the shown area at that level.
     */
    class Migrated extends BackgroundTask {
        final sTracksDialog outer = sTracksDialog.this;
        final DialogBuilder dialog;
        final LinearLayout container;
        final TextView summary;
        final MapControl panel = mapControl;
        final Typeface typeface = monoTypeface;
        final CheckBox[] boxes = new CheckBox[19];
        final long[] values = new long[19];

        Migrated(DialogBuilder dialog, LinearLayout container, TextView summary) {
            this.dialog = dialog;
            this.container = container;
            this.summary = summary;
        }

        @Override
        public void execute() {
            int zoom = mapView.getZoomLevel();
            for (int level = zoom; level <= 18; level++) {
                values[level] = 1L << (2 * (level - zoom));
                boxes[level] = dialog.createCheckBox();
                runOnUiThread(new BookmarkTask(this, boxes[level], format("Zoom %2d: %d", level, values[level])));
            }
        }
    }

    /**
     * Downloads the checked levels (AccountTask kind 4).
     */
    class TileDownloadListener implements DialogInterface.OnClickListener {
        final sTracksDialog outer = sTracksDialog.this;
        final CheckBox[] boxes;
        final long[] values;

        TileDownloadListener(Migrated tiles) {
            this.boxes = tiles.boxes;
            this.values = tiles.values;
        }

        public void onClick(DialogInterface dialog, int which) {
            new AccountTask(this).start();
        }
    }

    /**
     * Clears the planned route (AccountTask kind 5), then redraws the display (ViewRefreshTask).
     */
    class RouteResetListener implements DialogInterface.OnClickListener {
        final sTracksDialog outer = sTracksDialog.this;

        public void onClick(DialogInterface dialog, int which) {
            new AccountTask(this).start();
            new ViewRefreshTask(this).start();
        }
    }

    /**
     * Opens the clicked link of a list dialog in the web view, with the bookmarks (BookmarkTask
     * kind 1).
     */
    class WebLinkListener implements DialogInterface.OnClickListener {
        final sTracksDialog outer = sTracksDialog.this;
        final DialogBuilder dialog;
        final String[] urls;
        final String bookmarks;

        WebLinkListener(DialogBuilder dialog, String[] urls, String bookmarks) {
            this.dialog = dialog;
            this.urls = urls;
            this.bookmarks = bookmarks;
        }

        public void onClick(DialogInterface dialogInterface, int which) {
            runOnUiThread(new BookmarkTask(this, urls[which], bookmarks));
        }
    }

    /**
     * Lists the entries of an '@'-joined list as checked boxes (UiUpdateTask kind 3).
     */
    class ItemSelectTask extends BackgroundTask {
        final DialogBuilder dialog;
        final LinearLayout container;
        final String items;
        final Typeface typeface = monoTypeface;

        ItemSelectTask(DialogBuilder dialog, LinearLayout container, String items) {
            this.dialog = dialog;
            this.container = container;
            this.items = items;
        }

        @Override
        public void execute() {
            for (String item : items.split("@")) {
                if (!item.equals("null")) {
                    runOnUiThread(new UiUpdateTask(this, item));
                }
            }
        }
    }
}
