/*
 * Builds the app's main screen and runs a recording on it: onCreate loads the settings, lays out
 * the title, progress panel, pager and three-button bar, and fills the pages through initPages.
 * startTracking sets the running flag, opens a TrackWriter on track.gpx, starts the one-second
 * timer and asks for GPS fixes and GNSS status. The location, pressure and timer callbacks update
 * the shared counters trackTime, trackDistance and trackAscent and feed the map and charts. Every
 * page field is then recomputed from those counters by fieldValue. The running flag is stored in
 * the activity's preferences, so a recording still running when the activity goes away is read
 * back in the next onCreate. Work that may come from background threads reaches the screen through
 * runOnUiThread, postInvalidate or the main-looper handler.
 */
package com.cyratia.stracks;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.cyratia.share.chart.BarChartView;
import com.cyratia.share.chart.LineChartView;
import com.cyratia.widgets.MyViewPager;

import dialog.DialogBuilder;
import maps.MapView;
import page.PageAdapter;
import route.RoutePlanner;
import tracks.TrackPoint;
import tracks.TrackWriter;
import worker.BackgroundTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * The launcher: a title, the pager with its pages and three buttons; the pages show data fields,
 * the map and the charts.
 */
public class sTracksActivity extends sTracksAccount {
    /**
     * Number of laps since the last reset: newLap increments it and shows it, and resetTrack sets
     * it back to 0.
     */
    int lapCount;
    /** Time, distance and ascent at the last LAP or START, from which the lap fields count. */
    double[] lapStart = new double[3];
    /**
     * Created on the first call to speak and reused after that.
     */
    TextToSpeech tts;
    /**
     * Each tick adds one second to trackTime, refreshes every field and chart, and posts itself
     * again 1000 ms later, so trackTime counts ticks while the timer runs and stands still between
     * STOP and START.
     */
    final Runnable timer = new Runnable() {
        public void run() {
            trackTime++;
            refreshFields();
            updateChart();
            handler.postDelayed(this, 1000L);
        }
    };
    /**
     * Gets GPS fixes only between startTracking and stopTracking; all its work runs on the thread
     * its updates are delivered on.
     */
    final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            // Distance grows by the straight-line metres from the previous fix, so the first fix
            // adds nothing while currentLocation is still null.
            if (running && currentLocation != null) {
                trackDistance += currentLocation.distanceTo(location);
                mapControl.addPoint(location);
            }
            if (running) {
                // Speed chart point: x is track seconds, y is m/s times 3.6, e.g. 5 m/s at 120 s
                // gives (120, 18.0 km/h).
                speedChartView.points.add(new double[] { trackTime, location.getSpeed() * 3.6 });
                // -9999.0 marks that no altitude reading exists yet, so no elevation point is
                // added until the pressure sensor has reported; x is in km.
                if (getReading() != -9999.0) {
                    elevationChartView.points.add(new double[] { trackDistance / 1000.0, getCalibratedReading() });
                }
            }
            // trackWriter is non-null only from startTracking until stopRecording, so fixes that
            // arrive outside a recording are not written.
            if (trackWriter != null) {
                trackWriter.writePoint(new TrackPoint(0, location, location.getTime() / 1000.0, trackDistance,
                        (int) sensorValues[0], (int) Math.round(sensorValues[2]), (int) sensorValues[1], 0));
            }
            // Set only after the distance step, so that step measured against the previous fix.
            currentLocation = location;
            updateLocation();
        }
    };
    /**
     * Shows the signal strength (C/N0) of each satellite of the latest GNSS status as a bar.
     */
    final GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {
        public void onSatelliteStatusChanged(GnssStatus status) {
            // The array is sized to this status's satellite count and replaces the old one whole,
            // so bars of satellites that were lost disappear.
            float[] values = new float[status.getSatelliteCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = status.getCn0DbHz(i);
            }
            satelliteChartView.values = values;
            updateChart();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All initialization happens here, in this order; later steps depend on the fields set
        // above them.
        super.onCreate(savedInstanceState);
        context = this;
        // Bound to the main looper, so every Runnable posted to it, including DeferredTasks from
        // background work, runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        inflater = getLayoutInflater();
        // getExternalFilesDir returns null when shared storage is unavailable; the app's internal
        // files dir is used then.
        homeDir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        waypointDir = new File(homeDir, "waypoints");
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Registers the pressure listener early so altitude readings can start before the first
        // page is drawn.
        updateSensors();
        routePlanner = new RoutePlanner();
        // Must run before initPages: the page field lists, counts and language it reads come from
        // the stored settings.
        loadSettings();

        titleView = new TextView(this);
        titleView.setTextSize(20);
        // A tap on the title runs press slot 6 and a long press runs slot 7, through buttonAction
        // like the bar buttons.
        titleView.setOnClickListener(v -> buttonAction(6));
        titleView.setOnLongClickListener(v -> {
            buttonAction(7);
            return true;
        });
        // Stays hidden until a track is loaded or a recording is read back.
        progressPanel = new ProgressPanel(this);
        progressPanel.setVisibility(View.GONE);
        pager = new MyViewPager(this);
        // Views built in code have no id; this gives the pager a unique one.
        pager.setId(View.generateViewId());
        leftButton = new Button(this);
        middleButton = new Button(this);
        rightButton = new Button(this);
        // One shared touch listener gives all three buttons the same highlight behaviour.
        ButtonHighlightListener highlight = new ButtonHighlightListener(this);
        for (Button button : new Button[] { leftButton, middleButton, rightButton }) {
            button.setOnTouchListener(highlight);
        }
        // Left tap runs press slot 0. Right long press runs slot 5. The other taps and long
        // presses use dedicated listeners.
        leftButton.setOnClickListener(v -> buttonAction(0));
        middleButton.setOnClickListener(new PageClickListener(this));
        rightButton.setOnClickListener(new IncrementClickListener(this));
        leftButton.setOnLongClickListener(new LayoutResetLongClickListener(this));
        middleButton.setOnLongClickListener(new ConfigPageLongClickListener(this));
        rightButton.setOnLongClickListener(v -> {
            buttonAction(5);
            return true;
        });
        buttonBar = new LinearLayout(this);
        // Width 0 with weight 1 each makes the three buttons split the bar's width equally.
        buttonBar.addView(leftButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonBar.addView(middleButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonBar.addView(rightButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(titleView);
        contentLayout.addView(progressPanel);
        // Height 0 with weight 1 lets the pager take all height the title, panel and button bar
        // leave.
        contentLayout.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        contentLayout.addView(buttonBar);
        // Pages are built before the view tree is shown; setLanguage comes after so the labels it
        // sets already have their views.
        initPages();
        setContentView(contentLayout);
        setLanguage(language);
        // A recording that was running when the app went away goes on, after its track is read
        // back.
        if (getPreferences(MODE_PRIVATE).getBoolean("running", false) && trackFile().exists()) {
            // ProgressTask reads trackFile back, reporting through the panel's bar and label.
            progressPanel.setVisibility(View.VISIBLE);
            new ProgressTask(trackFile(), progressPanel.progressBar, progressPanel.progressLabel, progressPanel).start();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped first so no tick runs after the location and sensor listeners are
        // removed.
        stopTimer();
        locationManager.removeUpdates(locationListener);
        locationManager.unregisterGnssStatusCallback(gnssCallback);
        sensorManager.unregisterListener(sensorListener);
        // Closes the open track, but the stored running flag stays as it was, which is what lets
        // onCreate resume a recording that was running.
        stopRecording();
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt each time it opens, so its labels follow the current language.
        menu.clear();
        menu.add(0, 1, 0, labelButtonsShortcuts);
        menu.add(0, 2, 0, labelLanguage);
        menu.add(0, 3, 0, labelConfigurePage);
        menu.add(0, 4, 0, labelLogin);
        menu.add(0, 5, 0, labelMap);
        menu.add(0, 6, 0, labelCourse + ": " + labelReset);
        menu.add(0, 40, 0, "Zoom");
        menu.add(0, 41, 0, labelSearch);
        menu.add(0, 42, 0, labelAddress);
        menu.add(0, 43, 0, labelElevationData);
        menu.add(0, 50, 0, labelLoadTrack);
        menu.add(0, 51, 0, labelTracks + ": simplify");
        menu.add(0, 52, 0, buttonActionNames[6]);
        // Settings entries get ids 61 to 69 in the order of settingsNames, e.g. "Tags 2" at index
        // 8 gets id 69.
        android.view.SubMenu settings = menu.addSubMenu(0, 60, 0, labelSettings);
        String[] settingsNames = { labelMetricSystem + " / " + labelImperialSystem, "HRV", labelTimeout, labelAcousticSignals,
                labelReset, labelMapType, labelSensors, "Tags 1", "Tags 2" };
        for (int i = 0; i < settingsNames.length; i++) {
            settings.add(0, 61 + i, 0, settingsNames[i]);
        }
        menu.add(0, 70, 0, labelUserData);
        menu.add(0, 71, 0, buttonActionNames[8]);
        menu.add(0, 72, 0, labelSensors);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                handler.post(new ButtonsDialogTask(this, labelButtonsShortcuts));
                return true;
            case 2:
                // Toggles between the two languages; any language other than Deutsch switches to
                // Deutsch.
                setLanguage(language.equals("Deutsch") ? "English" : "Deutsch");
                saveSettings();
                return true;
            case 3:
                // Action 10 toggles page edit mode, as the middle button's configure action does.
                handleAction(10);
                return true;
            case 4:
                changeUser(userName);
                return true;
            case 5:
                showTileDialog();
                return true;
            case 6:
                DialogBuilder dialog = new DialogBuilder(this, labelCourse);
                dialog.setMessage(labelReset + " ?");
                dialog.setPositiveButton(labelOk, new RouteResetListener());
                dialog.setNegativeButton(labelCancel, null);
                dialog.show();
                return true;
            case 40:
                showZoomDialog();
                return true;
            case 41:
                showAddressSearch();
                return true;
            case 42:
                showAddress();
                return true;
            case 43:
                toggleElevationData();
                return true;
            case 50:
            // Both ids go to chooseTrack, which receives the id to tell loading from simplifying.
            case 51:
                chooseTrack(item.getItemId());
                return true;
            case 52:
                new HomeAction(this).run();
                return true;
            case 61:
                showUnitsDialog();
                return true;
            case 62:
                showHrvDialog();
                return true;
            case 63:
                showTimeoutDialog();
                return true;
            case 64:
                showAlertSoundsDialog();
                return true;
            case 65:
                showResetDialog();
                return true;
            case 66:
                showModeDialog();
                return true;
            case 67:
                showSensorsDialog();
                return true;
            case 68:
            case 69:
                // Ids 68 and 69 become tag sets 1 and 2 by subtracting 67.
                showTagDialog(item.getItemId() - 67, "Tags " + (item.getItemId() - 67));
                return true;
            case 70:
                showAccount();
                return true;
            case 71:
                handleAction(8);
                return true;
            case 72:
                showSensors();
                return true;
        }
        // Ids not handled here go to the platform's default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Volume + and - run their mapped actions; while the display is locked, Volume - unlocks it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are always consumed, so they never change the volume while this
        // activity has focus.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (!locked) {
                buttonAction(8);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // While the display is locked, Volume - only unlocks; its mapped action runs again
            // from the next press.
            if (locked) {
                locked = false;
                showMessage(labelLockDisplay + ": " + labelOff);
            } else {
                buttonAction(9);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    void onLanguageChanged() {
        updateDisplay();
    }

    @Override
    void initPages() {
        // The map gets the maps directory under homeDir and the tiles path on hostSrtm.
        mapView = new MapView(this, new File(homeDir, "maps"), hostSrtm + "/tiles");
        mapControl = new MapControl(mapView);
        geocoder = new Geocoder(this);
        // One MapCenterAction both watches touches on the map and handles the center button.
        MapCenterAction center = new MapCenterAction();
        mapView.setOnClickListener(new LayoutClickListener(this));
        mapView.setOnTouchListener(center);
        centerButton = new ImageButton(this);
        centerButton.setImageResource(android.R.drawable.ic_menu_mylocation);
        centerButton.setOnClickListener(center);
        busyIndicator = new ProgressBar(this);
        busyIndicator.setVisibility(View.GONE);
        mapLayout = new LinearLayout(this);
        mapLayout.setOrientation(LinearLayout.VERTICAL);
        mapLayout.addView(centerButton);
        mapLayout.addView(busyIndicator);
        mapLayout.addView(mapView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        satelliteChartView = new BarChartView(this);
        elevationChartView = new LineChartView(this);
        pulseChartView = new LineChartView(this);
        powerChartView = new LineChartView(this);
        speedChartView = new LineChartView(this);
        // A double tap on a data page runs the action of press slot 10, "Page (double)".
        final GestureDetector doubleTap = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public boolean onDoubleTap(MotionEvent event) {
                if (!locked) {
                    buttonAction(10);
                }
                return true;
            }
        });
        // contents[i] belongs to page i: null marks a data page (0 to 2), the others are the map,
        // satellite, elevation, pulse, power and speed views.
        View[] contents = { null, null, null, mapLayout, satelliteChartView, elevationChartView, pulseChartView, powerChartView,
                speedChartView };
        for (int i = 0; i < pages.length; i++) {
            LinearLayout page = new LinearLayout(this);
            page.setOrientation(LinearLayout.VERTICAL);
            pageLayouts[i] = new LinearLayout(this);
            // A data page's field layout is vertical and fills the page; its touch listener feeds
            // the double-tap detector and consumes every touch.
            if (contents[i] == null) {
                pageLayouts[i].setOrientation(LinearLayout.VERTICAL);
                page.addView(pageLayouts[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                page.setOnTouchListener((view, event) -> {
                    doubleTap.onTouchEvent(event);
                    return true;
                });
            } else {
                // Other pages keep LinearLayout's default horizontal orientation, so their fields
                // form a row above the content, which takes the remaining height.
                page.addView(pageLayouts[i]);
                page.addView(contents[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            setViewBackground(page, pageColors[i][0]);
            pages[i] = page;
            // A page starts visible only when it is both on by default and enabled.
            pageVisible[i] = pageDefaults[i] && pageEnabled[i];
            updatePage(i);
        }
        pageAdapter = new PageAdapter(this, pages);
        pager.setAdapter(pageAdapter);
        // getPageIndex turns a pager position back into a page index, since hidden pages have no
        // position.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                currentPage = getPageIndex(position);
                updateTitle();
            }
        });
    }

    @Override
    void setPageFields(int page, int[] fields, int count) {
        // When the caller passes the page's own array, there is nothing to copy.
        if (fields != pageFieldIds[page]) {
            System.arraycopy(fields, 0, pageFieldIds[page], 0, count);
        }
        pageFieldCounts[page] = count;
        updatePage(page);
    }

    /**
     * Lays out the page's fields again: one above the other on the data pages, side by side above
     * the map and the charts.
     */
    @Override
    void updatePage(int page) {
        LinearLayout fields = pageLayouts[page];
        // All field views are removed and rebuilt, so a changed count or order takes effect at
        // once.
        fields.removeAllViews();
        for (int k = 0; k < pageFieldCounts[page]; k++) {
            pageFields[page][k] = new PageField(this);
            setViewTextColor(pageFields[page][k].label, 0xFFE0E0E0);
            setViewTextColor(pageFields[page][k].value, Color.WHITE);
            // The orientation chosen in initPages sets the shape: on data pages each field gets an
            // equal share of the height, above map and charts an equal share of the width.
            fields.addView(pageFields[page][k], fields.getOrientation() == LinearLayout.VERTICAL
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        refreshFields();
    }

    @Override
    void refreshFields() {
        // Every page is refreshed, not only the shown one; the null check skips slots whose field
        // view was never created.
        for (int page = 0; page < pages.length; page++) {
            for (int k = 0; k < pageFieldCounts[page]; k++) {
                int id = pageFieldIds[page][k];
                if (pageFields[page][k] != null) {
                    pageFields[page][k].set(dataFieldNames[id], fieldValue(id));
                }
            }
        }
    }

    /**
     * A value in km, km/h or m (unit) as pattern formats it; the imperial system (unitSystem 1)
     * shows it in mi, mph or ft.
     */
    String inUnits(String pattern, double value, String unit) {
        // Metres scale by 3.2808 to feet, and km or km/h by 0.6214 to miles or mph. For example,
        // 10.00 km shows as 6.21 mi, and 18.0 km/h as 11.2 mph. Any unit other than m or km
        // becomes mph.
        if (unitSystem == 1) {
            value *= unit.equals("m") ? 3.280839895 : 0.621371192;
            unit = unit.equals("m") ? "ft" : unit.equals("km") ? "mi" : "mph";
        }
        // The unit goes into the pattern itself, e.g. "%.2f km".
        return format(pattern + " " + unit, value);
    }

    String fieldValue(int id) {
        // The lap fields (36-39) count from the last LAP or START, the others from the track's start.
        double[] start = id >= 36 && id <= 39 ? lapStart : new double[3];
        // Example: with a lap started at 600 s and 2000 m, and now at 900 s and 3500 m, the lap
        // time is 300 s and the lap distance 1.50 km.
        long time = trackTime - (long) start[0];
        double distance = trackDistance - start[1];
        switch (id) {
            case 1:
            case 37:
                return inUnits("%.2f", distance / 1000.0, "km");
            case 2:
            case 36:
                // Seconds become h:mm:ss, e.g. 3725 s shows as 1:02:05.
                return format("%d:%02d:%02d", time / 3600, time / 60 % 60, time % 60);
            case 4:
                return new SimpleDateFormat("HH:mm:ss").format(new Date());
            case 5:
                return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
            case 6:
                // Android gives speed in m/s; times 3.6 is km/h.
                return currentLocation == null ? placeholderText : inUnits("%.1f", currentLocation.getSpeed() * 3.6, "km/h");
            case 7:
            case 39:
                // Average speed is metres per second times 3.6. In the lap example above, 1500 /
                // 300 * 3.6 = 18.0 km/h. At time 0 the placeholder is shown instead of dividing by
                // zero.
                return time == 0 ? placeholderText : inUnits("%.1f", distance / time * 3.6, "km/h");
            case 9:
                // The altitude shown is the calibrated one, so action 7's offset applies here.
                return getReading() == -9999.0 ? placeholderText : inUnits("%.0f", getCalibratedReading(), "m");
            case 10:
            case 38:
                // Ascent for the lap fields is the ascent gained since lapStart.
                return inUnits("%.0f", trackAscent - start[2], "m");
            case 22:
            case 30:
            case 33:
                // Ids 22, 30 and 33 show sensorValues 0, 1 and 2; a value of exactly 0 counts as
                // no data.
                double value = sensorValues[id == 22 ? 0 : id == 30 ? 1 : 2];
                return value == 0 ? placeholderText : format("%.0f", value);
            case 25:
            case 31:
                int source = id == 25 ? 0 : 1;
                // Average is sum over count for source 0 (id 25) or 1 (id 31), with the
                // placeholder while nothing has been counted.
                return sensorCounts[source] == 0 ? placeholderText : format("%.0f", sensorSums[source] / sensorCounts[source]);
            // Any id with no case here, such as 3 or 8, shows the placeholder.
            default:
                return placeholderText;
        }
    }

    @Override
    void refreshPages() {
        // Rebuilds every page, then tells the adapter so pages shown or hidden take effect, and
        // refreshes the title last.
        for (int page = 0; page < pages.length; page++) {
            updatePage(page);
        }
        pageAdapter.notifyDataSetChanged();
        updateTitle();
    }

    @Override
    void showPage(int page) {
        // A page's pager position is the number of visible pages before it. For example, with page
        // 1 hidden, page 3 is at position 2. The page itself is not checked for visibility.
        int position = 0;
        for (int i = 0; i < page; i++) {
            if (pageVisible[i]) {
                position++;
            }
        }
        pager.showPage(position, false);
        currentPage = page;
        updateTitle();
    }

    @Override
    void updateTitle() {
        // In edit mode the title names the page being configured.
        titleView.setText(editMode ? labelConfigurePage + ": " + pageNames[currentPage] : pageNames[currentPage]);
    }

    @Override
    void updateDisplay() {
        updateTitle();
        refreshFields();
        updateStatus();
    }

    /**
     * Labels the three buttons with their actions; start/stop and exit/lap follow the recording.
     */
    @Override
    void updateStatus() {
        Button[] buttons = { leftButton, middleButton, rightButton };
        // Each slot's label comes from its mapped action; actions 0 and 1 change label with the
        // recording, matching the two behaviours of handleAction's cases 0 and 1.
        for (int slot = 0; slot < 3; slot++) {
            int action = pressActions[slot];
            String label = buttonActionNames[action];
            if (action == 0) {
                label = running ? "STOP" : "START";
            } else if (action == 1) {
                label = running ? "LAP" : "EXIT";
            }
            buttons[slot].setText(label);
        }
    }

    @Override
    void setRunning(boolean running) {
        this.running = running;
        // Stored at once so onCreate can tell after a restart whether a recording was running.
        getPreferences(MODE_PRIVATE).edit().putBoolean("running", running).apply();
        updateStatus();
    }

    @Override
    void handleAction(int action) {
        switch (action) {
            case 0:
                // Action 0 is START while idle and STOP while recording.
                if (running) {
                    stopTracking();
                } else {
                    startTracking();
                }
                break;
            case 1:
                // Action 1 marks a lap while recording; when idle it asks before finishing the
                // activity.
                if (running) {
                    newLap();
                } else {
                    DialogBuilder dialog = new DialogBuilder(this, labelExitSTracks);
                    dialog.setMessage(msgConfirmExit);
                    dialog.setPositiveButton(labelOk, new DialogFinishListener(this));
                    dialog.setNegativeButton(labelCancel, null);
                    dialog.show();
                }
                break;
            case 2:
                openOptionsMenu();
                break;
            case 3:
                chooseTrack(50);
                break;
            case 4:
                // The directory is created first because File.list returns null for a missing
                // directory. Names lose their ".wpt" (4 characters) and are sorted, e.g. "Hut.wpt"
                // lists as "Hut".
                waypointDir.mkdirs();
                String[] waypoints = Arrays.stream(waypointDir.list((dir, file) -> file.endsWith(".wpt")))
                        .map(file -> file.substring(0, file.length() - 4)).sorted().toArray(String[]::new);
                DialogBuilder list = new DialogBuilder(this, labelWaypoints);
                list.setItems(waypoints, (d, which) -> openPage(waypoints[which], false));
                list.show();
                break;
            case 5:
            case 7:
                // Both take the location of the moment: 5 stores it as a waypoint, 7 sets the
                // offset that getReadingOffset reads (by the same flags), so that the shown
                // altitude is the location's.
                final Location here = currentLocation;
                // Both actions need a fix; without one only a message is shown.
                if (here == null) {
                    showMessage(buttonActionNames[action] + ": " + labelNoGps);
                } else if (action == 7) {
                    // Offset is the fix's altitude minus the raw reading. For example, a fix at
                    // 480 m with a reading of 455 m gives an offset of 25, stored for source 2, 1
                    // or 0 by the same flags.
                    sourceReadingOffsets[useTertiarySource ? 2 : useSecondarySource ? 1 : 0] =
                            here.getAltitude() - getReading();
                    refreshFields();
                } else {
                    EditText name = new EditText(this);
                    DialogBuilder store = new DialogBuilder(this, labelStoreAsWaypoint);
                    store.setView(name);
                    store.setPositiveButton(labelOk, (d, which) -> {
                        // The file is named after the typed text and deleted first, so the
                        // waypoint file holds only this one-point track with distance 0.
                        File file = new File(waypointDir, name.getText() + ".wpt");
                        waypointDir.mkdirs();
                        file.delete();
                        TrackWriter writer = new TrackWriter(file);
                        writer.beginTrack(name.getText().toString(), null, null);
                        writer.writePoint(new TrackPoint(0, here, here.getTime() / 1000.0, 0, 0, 0, 0, 0));
                        writer.endTrack();
                    });
                    store.setNegativeButton(labelCancel, null);
                    store.show();
                }
                break;
            case 6:
                new HomeAction(this).run();
                break;
            case 8:
                DialogBuilder links = new DialogBuilder(this, "WWW");
                // The listener gets the URL array and the same URLs joined with "@".
                links.setItems(websiteUrls, new WebLinkListener(links, websiteUrls, String.join("@", websiteUrls)));
                links.show();
                break;
            case 9:
                // While locked, Volume + and the double tap do nothing and Volume - only unlocks.
                locked = true;
                showMessage(lockDisplayHint);
                break;
            case 10:
                editMode = !editMode;
                updateTitle();
                if (!editMode) {
                    // Leaving edit mode stores the page layouts along with all other settings.
                    saveSettings();
                }
                break;
            case 11:
                // Only sends the app to the background; the activity and any recording keep
                // running.
                moveTaskToBack(true);
                break;
            case 12:
                setScreenOn(false);
                break;
            case 14:
                // Actions 14 and 15 move one page forward or back, with animation.
                pager.showPage(pager.getCurrentItem() + 1, true);
                break;
            case 15:
                pager.showPage(pager.getCurrentItem() - 1, true);
                break;
            // Action 16 deliberately does nothing.
            case 16:
                break;
            default:
                // Other actions, including 13, only report that they are not available.
                showMessage(buttonActionNames[action] + ": " + labelNotAvailable);
                break;
        }
    }

    @Override
    void setScreenOn(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    void startTracking() {
        // setRunning comes first, so the button labels and stored flag change before the track
        // file is opened.
        setRunning(true);
        signal(5);
        trackWriter = new TrackWriter(trackFile());
        trackWriter.beginTrack(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), null, null);
        startTimer();
        // The first lap starts from the current counters; trackTime and trackDistance are not
        // reset here, so after STOP and START they carry on.
        lapStart = new double[] { trackTime, trackDistance, trackAscent };
        try {
            // Fixes are asked for every 1000 ms with no minimum distance. A missing permission or
            // provider is only logged, and the recording runs on without fixes.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0F, locationListener);
            locationManager.registerGnssStatusCallback(gnssCallback, handler);
        } catch (SecurityException | IllegalArgumentException e) {
            writeLog(e.toString());
        }
    }

    @Override
    void stopTracking() {
        // The reverse of startTracking: the track is closed and the timer and location callbacks
        // are removed.
        setRunning(false);
        signal(6);
        stopRecording();
        stopTimer();
        locationManager.removeUpdates(locationListener);
        locationManager.unregisterGnssStatusCallback(gnssCallback);
    }

    @Override
    void startTimer() {
        // Removing first keeps one chain of ticks; two chains would add two seconds to trackTime
        // each second.
        handler.removeCallbacks(timer);
        handler.postDelayed(timer, 1000L);
    }

    @Override
    void stopTimer() {
        handler.removeCallbacks(timer);
    }

    @Override
    void newLap() {
        lapCount++;
        // Later lap fields count from this snapshot of time, distance and ascent.
        lapStart = new double[] { trackTime, trackDistance, trackAscent };
        showMessage(labelLap + " " + lapCount);
        signal(7);
    }

    @Override
    void resetTrack() {
        // Zeroes all counters and sensor averages, then clears the line charts, map track and
        // track file. The satellite chart keeps its bars, as it shows only the latest status.
        trackTime = 0L;
        trackDistance = 0.0;
        trackAscent = 0.0;
        lapCount = 0;
        lapStart = new double[3];
        java.util.Arrays.fill(sensorSums, 0.0);
        java.util.Arrays.fill(sensorCounts, 0);
        for (LineChartView chart : new LineChartView[] { elevationChartView, pulseChartView, powerChartView, speedChartView }) {
            chart.points.clear();
        }
        updateChart();
        mapControl.clearTrack();
        trackFile().delete();
        refreshFields();
    }

    void stopRecording() {
        // Nulling the writer makes a second call do nothing; stopTracking and onDestroy both call
        // this.
        if (trackWriter != null) {
            trackWriter.endTrack();
            trackWriter = null;
        }
    }

    /**
     * The recording's track file: one track for each stretch from START to STOP, until reset.
     */
    File trackFile() {
        // Always the same path under homeDir, as a new File object on each call.
        return new File(homeDir, "track.gpx");
    }

    @Override
    void updateLocation() {
        if (currentLocation != null) {
            // lastLocation keeps the most recent non-null fix.
            lastLocation = currentLocation;
            mapControl.setPosition(currentLocation, false);
        }
        refreshFields();
    }

    /**
     * Follows the phone's pressure sensor: its altitude is reading 0. While recording, each rise
     * of the altitude adds to the ascent.
     */
    @Override
    void updateSensors() {
        // The previous listener is removed first, so repeated calls leave only one registered.
        if (sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        sensorListener = new SensorEventListener() {
            public void onSensorChanged(SensorEvent event) {
                // With no altitude before, the first one is no rise.
                double before = getReading() == -9999.0 ? Double.MAX_VALUE : getCalibratedReading();
                // Altitude from the measured pressure in hPa against standard sea-level pressure;
                // weather shifts it, which action 7's offset can correct.
                sourceReadings[0] = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, event.values[0]);
                if (running) {
                    // Only rises count, e.g. 412.0 m to 412.6 m adds 0.6 m; a drop adds 0.
                    trackAscent += Math.max(0.0, getCalibratedReading() - before);
                }
                refreshFields();
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        // Without a pressure sensor the listener is built but never registered.
        if (pressureSensor != null) {
            sensorManager.registerListener(sensorListener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    void updateMap() {
        mapControl.update();
    }

    @Override
    void updateChart() {
        for (View chart : new View[] { satelliteChartView, elevationChartView, pulseChartView, powerChartView, speedChartView }) {
            // postInvalidate is used so this can be called from any thread.
            chart.postInvalidate();
        }
    }

    @Override
    public void showToast(String message) {
        // runOnUiThread lets background tasks call this; showToast is shown long, showMessage
        // short.
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
    }

    @Override
    void showMessage(String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    @Override
    void showInfo(String message) {
        // showInfo, showWarning and showError all pass time 0, so their dialogs stay until OK is
        // pressed.
        showNotification(labelNotice, message, 0L);
    }

    @Override
    void showWarning(String message) {
        showNotification("Warning", message, 0L);
    }

    @Override
    void showError(String message) {
        showNotification("Error", message, 0L);
    }

    /**
     * A dialog with title and message; with time above 0 it closes itself after time ms.
     */
    @Override
    void showNotification(String title, String message, long time) {
        runOnUiThread(() -> {
            DialogBuilder dialog = new DialogBuilder(this, title);
            dialog.setMessage(message);
            dialog.setPositiveButton(labelOk, null);
            dialog.show();
            // The close is timed on a background task so the UI thread is not blocked while
            // waiting.
            if (time > 0L) {
                new DialogCloseTask(dialog, time).start();
            }
        });
    }

    @Override
    public void speak(String text) {
        if (tts == null) {
            // The init callback ignores its status.
            tts = new TextToSpeech(this, status -> { });
        }
        // QUEUE_ADD plays after speech already queued; appName is the utterance id.
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, appName);
    }

    /**
     * Any sound but "silent" is a short beep.
     */
    @Override
    void playSound(String sound) {
        if (!sound.equals("silent")) {
            // A 200 ms beep on the notification stream at volume 100.
            new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100).startTone(ToneGenerator.TONE_PROP_BEEP, 200);
        }
    }

    @Override
    void vibrate(long duration) {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(duration,
                VibrationEffect.DEFAULT_AMPLITUDE));
    }

    @Override
    void saveSettings() {
        // apply writes the changes in the background; each page stores only its first
        // pageFieldCounts ids.
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putString("language", language);
        editor.putString("userName", userName).putString("userPassword", userPassword);
        editor.putBoolean("loginOption", loginOption);
        editor.putString("pressActions", joinNumbers(pressActions, pressActions.length));
        for (int page = 0; page < pages.length; page++) {
            editor.putString("page" + page, joinNumbers(pageFieldIds[page], pageFieldCounts[page]));
        }
        editor.putInt("unitSystem", unitSystem).putBoolean("unitsOption", unitsOption);
        editor.putBoolean("hrvEnabled", hrvEnabled).putInt("hrvMode", hrvMode);
        editor.putInt("hrvThresholdA", hrvThresholdA).putInt("hrvThresholdB", hrvThresholdB);
        editor.putInt("interactionTimeout", interactionTimeout).putInt("odometer", odometer);
        editor.putInt("selectedMode", selectedMode).putLong("selectedTime", selectedTime);
        editor.putString("primaryTags", selectedRoadProfiles).putString("secondaryTags", selectedTrainingProfiles);
        // Sound names and labels are stored comma-joined and split on commas in loadSettings, so a
        // name holding a comma would load as two.
        editor.putString("eventSounds", String.join(",", eventSounds));
        editor.putString("eventSoundLabels", String.join(",", eventSoundLabels));
        editor.apply();
    }

    @Override
    void loadSettings() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // Each key falls back to the field's current value, so missing keys leave defaults in
        // place. hostSrtm, hostStracks and portStracks are read here but not written by
        // saveSettings.
        language = preferences.getString("language", language);
        userName = preferences.getString("userName", userName);
        userPassword = preferences.getString("userPassword", userPassword);
        hostSrtm = preferences.getString("hostSrtm", hostSrtm);
        loginOption = preferences.getBoolean("loginOption", loginOption);
        hostStracks = preferences.getString("hostStracks", hostStracks);
        portStracks = preferences.getInt("portStracks", portStracks);
        pressActions = readNumbers("pressActions", pressActions);
        for (int page = 0; page < pages.length; page++) {
            // The stored list's length becomes the page's field count; it must fit into
            // pageFieldIds[page] for the copy to succeed.
            int[] fields = readNumbers("page" + page, DEFAULT_PAGE_FIELDS[page]);
            System.arraycopy(fields, 0, pageFieldIds[page], 0, fields.length);
            pageFieldCounts[page] = fields.length;
        }
        unitSystem = preferences.getInt("unitSystem", unitSystem);
        unitsOption = preferences.getBoolean("unitsOption", unitsOption);
        hrvEnabled = preferences.getBoolean("hrvEnabled", hrvEnabled);
        hrvMode = preferences.getInt("hrvMode", hrvMode);
        hrvThresholdA = preferences.getInt("hrvThresholdA", hrvThresholdA);
        hrvThresholdB = preferences.getInt("hrvThresholdB", hrvThresholdB);
        interactionTimeout = preferences.getInt("interactionTimeout", interactionTimeout);
        odometer = preferences.getInt("odometer", odometer);
        // The current mode starts as the stored selected mode.
        currentMode = selectedMode = preferences.getInt("selectedMode", selectedMode);
        selectedTime = preferences.getLong("selectedTime", selectedTime);
        selectedRoadProfiles = preferences.getString("primaryTags", selectedRoadProfiles);
        selectedTrainingProfiles = preferences.getString("secondaryTags", selectedTrainingProfiles);
        eventSounds = preferences.getString("eventSounds", String.join(",", eventSounds)).split(",");
        eventSoundLabels = preferences.getString("eventSoundLabels", String.join(",", eventSoundLabels)).split(",");
    }

    @Override
    void writeLog(String message) {
        Log.i(appName, message);
    }

    @Override
    void logEntry(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    void setViewBackground(View view, int color) {
        view.setBackgroundColor(color);
    }

    @Override
    void applyOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }

    @Override
    void setViewTextSize(View view, float size) {
        ((TextView) view).setTextSize(size);
    }

    @Override
    void setViewTextColor(View view, int color) {
        ((TextView) view).setTextColor(color);
    }

    @Override
    void setViewPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    @Override
    void setViewVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    @Override
    void setViewHeight(View view, int height) {
        // getLayoutParams is null until the view has layout params, e.g. from being added to a
        // parent; requestLayout makes the new height take effect.
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    @Override
    void configureWindow(Window window, int flags) {
        window.addFlags(flags);
    }

    @Override
    Drawable loadDrawable(int id) {
        // Loads the drawable styled for the activity's theme.
        return getResources().getDrawable(id, getTheme());
    }

    /**
     * Closes dialog after time ms (DeferredTask kind 4).
     */
    class DialogCloseTask extends BackgroundTask {
        final DialogBuilder dialog;
        final long time;

        DialogCloseTask(DialogBuilder dialog, long time) {
            this.dialog = dialog;
            this.time = time;
        }

        @Override
        public void execute() {
            // The wait runs on the background thread; an interrupt ends it early and the close is
            // still posted.
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
            }
            handler.post(new DeferredTask(this));
        }
    }
}
