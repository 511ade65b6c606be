package com.cyratia.stracks;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyratia.widgets.MySpinner;

import dialog.DialogBuilder;
import worker.BackgroundTask;

import java.util.Arrays;

/**
 * The app's dialogs: tile download, route reset, web links and lists.
 */
public abstract class sTracksDialog extends sTracksConfig {
    TileDialogTask tileDialog;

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
        tileDialog = new TileDialogTask(dialog, container, summary);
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
     * A settings dialog with its views one above the other, OK and Cancel.
     */
    DialogBuilder settingsDialog(String title, DialogInterface.OnClickListener ok, android.view.View... views) {
        DialogBuilder dialog = new DialogBuilder(this, title);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        for (android.view.View view : views) {
            container.addView(view);
        }
        dialog.setView(container);
        dialog.setPositiveButton(labelOk, ok);
        dialog.setNegativeButton(labelCancel, null);
        return dialog;
    }

    CheckBox settingsBox(String text, boolean checked) {
        CheckBox box = new CheckBox(this);
        box.setText(text);
        box.setChecked(checked);
        return box;
    }

    SeekBar settingsSeekBar(int max, int progress) {
        SeekBar bar = new SeekBar(this);
        bar.setMax(max);
        bar.setProgress(progress);
        return bar;
    }

    /**
     * Units: metric or imperial (radio ids 2000 and 2001) and the units option.
     */
    void showUnitsDialog() {
        RadioGroup group = new RadioGroup(this);
        String[] names = { labelMetricSystem, labelImperialSystem };
        for (int i = 0; i < names.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(2000 + i);
            button.setText(names[i]);
            group.addView(button);
        }
        group.check(unitSystem == 0 ? 2000 : 2001);
        CheckBox box = settingsBox(labelDefault, unitsOption);
        handler.post(new DialogShowTask(this, settingsDialog(labelMetricSystem + " / " + labelImperialSystem, new UnitsConfirmListener(this, group, box), group, box)));
    }

    /**
     * HRV: on or off, mode 1 or 2 (boxes kept exclusive by OptionToggleListener) and a threshold each.
     */
    void showHrvDialog() {
        CheckBox hrvBox = settingsBox("HRV", hrvEnabled);
        CheckBox modeOneBox = settingsBox("HRV 1", hrvMode == 1);
        CheckBox modeTwoBox = settingsBox("HRV 2", hrvMode == 2);
        SeekBar seekA = settingsSeekBar(100, hrvThresholdA);
        SeekBar seekB = settingsSeekBar(100, hrvThresholdB);
        TextView labelA = new TextView(this);
        TextView labelB = new TextView(this);
        labelA.setText("HRV 1");
        labelB.setText("HRV 2");
        modeOneBox.setOnCheckedChangeListener(new OptionToggleListener(this, modeTwoBox, seekA, labelA, seekB, labelB));
        modeTwoBox.setOnCheckedChangeListener(new OptionToggleListener(this, modeOneBox, seekB, labelB, seekA, labelA));
        handler.post(new DialogShowTask(this, settingsDialog("HRV", new HrvConfirmListener(this, hrvBox, modeOneBox,
                modeTwoBox, seekA, seekB), hrvBox, modeOneBox, labelA, seekA, modeTwoBox, labelB, seekB)));
    }

    /**
     * Interaction timeout in minutes; the bar sets it as it moves, OK saves it.
     */
    void showTimeoutDialog() {
        TextView label = new TextView(this);
        SeekBar bar = settingsSeekBar(60, interactionTimeout);
        TimeoutSeekListener listener = new TimeoutSeekListener(this, label);
        bar.setOnSeekBarChangeListener(listener);
        listener.onProgressChanged(bar, bar.getProgress(), false);
        handler.post(new DialogShowTask(this, settingsDialog(labelTimeout, (d, w) -> saveSettings(), label, bar)));
    }

    /**
     * Alert sounds: the first spinner picks the alert, the second its sound (SpinnerSelectListener);
     * OK stores the shown sound for the alert, Default Values resets them all.
     */
    void showAlertSoundsDialog() {
        final String[] names = { "silent", "beep", "ecg", "theetone", "tts", "cowbell", "hawkcall", "jodel" };
        final ConfigSpinnerItem item = new ConfigSpinnerItem(signalNames);
        final ConfigSpinnerItem first = new ConfigSpinnerItem(new String[] { labelSilent, defaultEventSoundLabels[0] });
        final ConfigSpinnerItem second = new ConfigSpinnerItem(new String[] { labelSilent, defaultEventSoundLabels[1] });
        final MySpinner sound = new MySpinner(this);
        Spinner alert = new Spinner(this);
        alert.setAdapter(item);
        alert.setOnItemSelectedListener(new SpinnerSelectListener(this, item, sound, new ConfigSpinnerItem(names), first, second, names));
        DialogBuilder dialog = settingsDialog(labelAcousticSignals, (d, w) -> {
            int event = item.current;
            int choice = sound.getSelectedItemPosition();
            String name = event >= 2 ? names[choice] : choice == 0 ? "silent" : defaultEventSounds[event];
            eventSounds[event] = name;
            eventSoundLabels[event] = name.equals("silent") ? labelSilent
                    : defaultEventSoundLabels[Arrays.asList(defaultEventSounds).indexOf(name)];
            saveSettings();
        }, alert, sound);
        dialog.setNegativeButton(labelDefaultValues, new ResetClickListener(this));
        handler.post(new DialogShowTask(this, dialog));
    }

    /**
     * Reset: settings, page layouts, sensors, home position and odometer, each by its box.
     */
    void showResetDialog() {
        CheckBox[] boxes = new CheckBox[5];
        String[] names = { labelSettings, labelDataPages, labelSensors, "Home", labelTotalDistance };
        for (int i = 0; i < 5; i++) {
            boxes[i] = settingsBox(names[i], false);
        }
        handler.post(new DialogShowTask(this, settingsDialog(labelReset, new ResetOptionsListener(this, boxes[0], boxes[1],
                boxes[2], boxes[3], boxes[4]), boxes)));
    }

    /**
     * Switches to the other map type (mode 0 the default map, 1 the cycle map); OK keeps it from now,
     * Cancel closes, Back restores the mode before.
     */
    void showModeDialog() {
        DialogBuilder dialog = new DialogBuilder(this, labelMapType);
        String[] types = { defaultMapName, "OSM Cycle" };
        dialog.setMessage(types[selectedMode] + " -> " + types[1 - selectedMode]);
        dialog.setPositiveButton(labelOk, new TileSelectListener(this, System.currentTimeMillis(), 1 - selectedMode));
        dialog.setNegativeButton(labelCancel, new DialogDismissListener(this, dialog));
        dialog.setOnCancelListener(new CancelRestoreListener(this, selectedTime, selectedMode, dialog));
        handler.post(new DialogShowTask(this, dialog));
    }

    /**
     * Sensors: a button asks for an ANT+ status update.
     */
    void showSensorsDialog() {
        Button button = new Button(this);
        button.setText("ANT+");
        button.setOnClickListener(new AntStatusClickListener(this));
        DialogBuilder dialog = settingsDialog(labelSensors, null, button);
        dialog.setOnCancelListener(new NoOpCancelListener(this));
        handler.post(new DialogShowTask(this, dialog));
    }

    /**
     * An '@' list (kind 1 the road profiles, 2 the training profiles): its entries as checked
     * boxes and a field with the entry to remove, picked from the list.
     */
    void showTagDialog(final int kind, String title) {
        String list = kind == 1 ? selectedRoadProfiles : selectedTrainingProfiles;
        final String[] items = Arrays.stream(list.split("@")).filter(s -> !s.equals("null")).toArray(String[]::new);
        final EditText field = new EditText(this);
        field.setKeyListener(null);
        field.setText(items.length > 0 ? items[0] : "");
        field.setOnClickListener(v -> {
            DialogBuilder pick = new DialogBuilder(this, title);
            pick.setItems(items, new ItemPickListener(this, field, items));
            pick.show();
        });
        DialogBuilder dialog = settingsDialog(title, (d, w) -> new TagRemoveListener(this, kind, field.getText().toString())
                .onClick(d, w), field);
        new ItemSelectTask(dialog, (LinearLayout) field.getParent(), list).start();
        handler.post(new DialogShowTask(this, dialog));
    }

    /**
     * The tile dialog: lists a box per zoom level from the map's level to 18, with the number of
     * tiles that cover the shown area at that level.
     */
    class TileDialogTask extends BackgroundTask {
        final sTracksDialog outer = sTracksDialog.this;
        final DialogBuilder dialog;
        final LinearLayout container;
        final TextView summary;
        final MapControl mapControl = sTracksDialog.this.mapControl;
        final Typeface typeface = monoTypeface;
        final CheckBox[] boxes = new CheckBox[19];
        final long[] values = new long[19];

        TileDialogTask(DialogBuilder dialog, LinearLayout container, TextView summary) {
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

        TileDownloadListener(TileDialogTask tiles) {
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
