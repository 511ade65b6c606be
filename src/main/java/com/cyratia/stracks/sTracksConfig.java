package com.cyratia.stracks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyratia.activity.WebViewActivity;
import com.cyratia.share.bluetooth.BleConnection;
import com.cyratia.share.chart.LineChartView;

import dialog.DialogBuilder;
import worker.BackgroundTask;

import java.util.HashMap;

/**
 * Settings of the app: what the settings dialogs set, their reset, the button mapping, the account
 * and sensor commands.
 */
public abstract class sTracksConfig extends sTracksLanguage {
    /** Built-in fields of the pages, used by resetLayout while defaultsOption is off. */
    static final int[][] DEFAULT_PAGE_FIELDS = { { 6, 1, 2, 4, 9, 10 }, { 22, 30, 33, 7, 25, 31 },
            { 36, 37, 38, 39 }, { 6, 1 }, {}, { 9, 10 }, { 22 }, { 30 }, { 6 } };
    /** Action ids in the order the button spinners list them. */
    int[] buttonActionIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 };
    Spinner[] buttonSpinners = new Spinner[11];
    Location homeLocation;
    boolean homeChanged;
    long selectedTime;
    int selectedMode;
    int odometer;
    int hrvDeviceId;
    boolean hrvEnabled;
    int hrvMode;
    int hrvThresholdA;
    int hrvThresholdB;
    int interactionTimeout;
    int unitSystem;
    boolean unitsOption;
    LineChartView speedChartView;
    LineChartView pulseChartView;
    String defaultSound = "beep";
    boolean loginOption;
    String userName = "";
    String userPassword = "";
    String accountFirstName = "";
    String accountLastName = "";
    long accountExpiry;
    Button accountButton;
    TextView accountTitleView;
    TextView accountNameView;
    TextView accountStateView;
    TextView accountExpiryView;
    String registeredLabel = "Registered";
    String unregisteredLabel = "Not registered";
    String activeLabel = "active";
    String inactiveLabel = "inactive";
    String stravaAccessToken = "";
    String stravaRefreshToken = "";
    String stravaAthleteName = "";
    long stravaExpiresAt;
    StravaClient stravaClient = new StravaClient();
    TextView stravaStatusView;
    final HashMap<String, BleConnection> bleConnections = new HashMap<>();

    /**
     * "bt_connect" and "bt_disconnect" go to the sensor connection of that type ("scan", the
     * unfiltered scan, to the one for any device); other commands are broadcast with their value.
     */
    void sendServiceCommand(String command, String value, String address) {
        writeLog("command " + command + " " + value + " " + address);
        if (value.equals("scan")) {
            value = "any";
        }
        if (command.equals("bt_connect")) {
            sensorConnection(value).setAddress(address);
            sensorConnection(value).resetAndConnect(address);
        } else if (command.equals("bt_disconnect")) {
            sensorConnection(value).disconnect();
        } else {
            sendBroadcast(new Intent(getPackageName() + "." + command).putExtra("value", value));
        }
    }

    BleConnection sensorConnection(final String type) {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    sensorData(intent.getStringExtra("EXTRA_DATA"));
                }
            };
            registerReceiver(receiver, new IntentFilter("ACTION_DATA_AVAILABLE"), RECEIVER_NOT_EXPORTED);
        }
        BleConnection connection = bleConnections.get(type);
        if (connection == null) {
            connection = new BleConnection(this, type) {
                public void logMessage(String message) {
                    writeLog(type + ": " + message);
                }

                public void logStatus(String status) {
                    writeLog(type + " status: " + status);
                }

                public void setState(int state) {
                    writeLog(type + " state " + state);
                }

                public void notifyState(String name, String address, String state) {
                    showMessage(type + " " + address + " " + state);
                    // The heart rate and power sensors' alerts are events 0 and 1.
                    if (state.equals("available") && (type.equals("hrt") || type.equals("pwr"))) {
                        signal(type.equals("hrt") ? 0 : 1);
                    }
                }
            };
            bleConnections.put(type, connection);
        }
        return connection;
    }

    /**
     * Sounds the alert of event, an index of signalNames, as eventSounds says: "tts" speaks the
     * event's name.
     */
    void signal(int event) {
        if (eventSounds[event].equals("tts")) {
            speak(signalNames[event]);
        } else {
            playSound(eventSounds[event]);
        }
    }

    /**
     * The latest heart rate, power and cadence from the sensors, 0 until one arrives.
     */
    final double[] sensorValues = new double[3];
    /** Sum and count of the heart rate (0) and power (1) readings while recording. */
    final double[] sensorSums = new double[2];
    final int[] sensorCounts = new int[2];
    /** Crank revolutions and their event time (1/1024 s) of the last "cad" reading, -1 before one. */
    final int[] crankReading = { -1, -1 };
    boolean running;

    /**
     * A sensor's reading, e.g. "hrt 72 928": its first value goes to sensorValues by its kind (0
     * heart rate, 1 power, 2 cadence); battery and temperature are logged. A cadence reading,
     * "cad WHEEL-REVS WHEEL-TIME CRANK-REVS CRANK-TIME", gives the crank's revolutions per minute
     * since the one before (both 16 bit counters wrap). While recording, heart rate and power are
     * charted over the recording time.
     */
    void sensorData(String data) {
        writeLog("sensor " + data);
        String[] parts = data == null ? new String[0] : data.split(" ");
        int source = parts.length < 2 ? -1 : java.util.Arrays.asList("hrt", "pwr", "cad").indexOf(parts[0]);
        if (source == 2) {
            int revolutions = Integer.parseInt(parts[3]);
            int time = Integer.parseInt(parts[4]);
            if (crankReading[1] >= 0 && time != crankReading[1]) {
                sensorValues[2] = ((revolutions - crankReading[0]) & 0xFFFF) * 61440.0 / ((time - crankReading[1]) & 0xFFFF);
            }
            crankReading[0] = revolutions;
            crankReading[1] = time;
        } else if (source >= 0) {
            sensorValues[source] = Double.parseDouble(parts[1]);
            if (running) {
                sensorSums[source] += sensorValues[source];
                sensorCounts[source]++;
                (source == 0 ? pulseChartView : powerChartView).points.add(new double[] { trackTime, sensorValues[source] });
            }
        }
        if (source >= 0) {
            refreshFields();
        }
    }

    void resetSettings() {
        pressActions = defaultPressActions.clone();
        thresholds = defaultThresholds.clone();
        eventSounds = defaultEventSounds.clone();
        eventSoundLabels = defaultEventSoundLabels.clone();
        lineColor = defaultLineColor;
        fillColor = defaultFillColor;
        mapName = defaultMapName;
    }

    void resetLayouts() {
        for (int i = 0; i < pages.length; i++) {
            resetLayout(i);
        }
    }

    /**
     * With defaultsOption set, the page gets the fields last saved; otherwise the built-in ones.
     */
    void resetLayout(int page) {
        int[] fields = defaultsOption ? readNumbers("page" + page, DEFAULT_PAGE_FIELDS[page]) : DEFAULT_PAGE_FIELDS[page];
        System.arraycopy(fields, 0, pageFieldIds[page], 0, fields.length);
        setPageFields(page, pageFieldIds[page], fields.length);
    }

    /**
     * The comma-separated numbers saved under key, or fallback when none are saved.
     */
    int[] readNumbers(String key, int[] fallback) {
        String saved = getPreferences(MODE_PRIVATE).getString(key, null);
        if (saved == null) {
            return fallback.clone();
        }
        String[] parts = saved.isEmpty() ? new String[0] : saved.split(",");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return numbers;
    }

    static String joinNumbers(int[] numbers, int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(i > 0 ? "," : "").append(numbers[i]);
        }
        return text.toString();
    }

    /**
     * Logs in as another user; name is the one proposed.
     */
    abstract void changeUser(String name);

    void resetSensors() {
        for (BleConnection connection : bleConnections.values()) {
            connection.disconnect();
        }
        bleConnections.clear();
    }

    void setOdometer(int distance) {
        odometer = distance;
    }

    void applyMode(int mode) {
        currentMode = mode;
        updateMap();
        saveSettings();
    }

    /**
     * Puts the settings in force on the screen.
     */
    void applySettings() {
        setLanguage(language);
        refreshPages();
        updateDisplay();
    }

    void restart() {
        recreate();
    }

    void updateStravaStatus() {
        if (stravaStatusView != null) {
            stravaStatusView.setText(stravaAccessToken.equals("") ? labelNotLoggedIn : stravaAthleteName);
        }
    }

    void showHelp(String page) {
        startActivity(new Intent(this, WebViewActivity.class).putExtra("url", hostWww + "/help/" + page));
    }

    void addHelpButton(DialogBuilder builder, final String page) {
        builder.setIcon(android.R.drawable.ic_menu_help, new View.OnClickListener() {
            public void onClick(View view) {
                showHelp(page);
            }
        });
    }

    /**
     * Labels one row of the buttons dialog and lists the actions in its spinner, selecting the one
     * mapped to slot.
     */
    void setupButtonSpinner(int slot, String label, View parent, String[] names, int textId, int spinnerId) {
        ((TextView) parent.findViewById(textId)).setText(label);
        Spinner spinner = parent.findViewById(spinnerId);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        for (int i = 0; i < buttonActionIds.length; i++) {
            if (buttonActionIds[i] == pressActions[slot]) {
                spinner.setSelection(i);
            }
        }
        buttonSpinners[slot] = spinner;
    }

    /**
     * A settings step run on the UI thread; name is written to the log.
     */
    abstract class ConfigTask implements Runnable {
        final String name;

        ConfigTask(String name) {
            this.name = name;
        }

        public abstract void execute();

        public void run() {
            writeLog(name);
            execute();
        }
    }

    /**
     * Spinner list of one setting; current is the entry it is set for, markedPosition the row shown
     * in bold.
     */
    class ConfigSpinnerItem extends ArrayAdapter<String> {
        int current;
        int markedPosition;

        ConfigSpinnerItem(String[] items) {
            super(sTracksConfig.this, android.R.layout.simple_spinner_item, items);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        void setCurrent(int current) {
            this.current = current;
        }

        @Override
        public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTypeface(null, position == markedPosition ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            return view;
        }
    }

    /**
     * Asks the account server for the logged-in user's account and shows its owner and state
     * (UiUpdateTask kind 1); with nobody logged in or a refusal, no account.
     */
    class AccountStatusTask extends BackgroundTask {
        final sTracksConfig config = sTracksConfig.this;

        @Override
        public void execute() {
            AccountRequest request = ((sTracksAccount) config).newRequest(userName, userPassword);
            if (userName.equals("") || request.connect() != 0) {
                accountFirstName = "";
            } else {
                request.submit();
            }
            // Runs after handleResponse (UiUpdateTask kind 0), which submit() posts to the same handler.
            handler.post(() -> new UiUpdateTask(this, new String[] { accountFirstName, accountLastName }).run());
        }
    }
}
