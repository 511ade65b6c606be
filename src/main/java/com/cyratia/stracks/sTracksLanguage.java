/*
 * Fills the app's user-visible strings for one language. setLanguage stores the chosen language
 * and writes either a German or an English set of data-field names, labels and messages into
 * inherited fields. It then builds page, button-action and signal names from some of those labels,
 * and finally calls onLanguageChanged. The German set is picked only for the exact string
 * "Deutsch"; any other non-null value gives English. withAverageMarker builds the names of the
 * average fields in both branches. Profile defaults are copied only into selections that are still
 * empty, so a selection made earlier survives later language changes.
 */
package com.cyratia.stracks;

/**
 * Declares no fields of its own: every name assigned below belongs to sTracksTrack or a class
 * above it, and setLanguage overrides an inherited method.
 */
public abstract class sTracksLanguage extends sTracksTrack {
    
    //-----------------------------------------------------------
    // language setup 
    //----------------------------------------------------------- 

    // prefixes the label with the decoded HTML entity "&Oslash;"
    String withAverageMarker(String label) {
        // Html.fromHtml parses the whole string, not just the entity, so a label holding markup
        // characters such as '<' or '&' would be interpreted rather than shown as typed. toString
        // drops any spans and leaves plain text, e.g. "Power" becomes the decoded marker followed
        // by " - Power".
        return android.text.Html.fromHtml("&Oslash; - " + label).toString();
    }

    /**
     * Rebuilds every language-dependent name from scratch on each call. lang must not be null,
     * since the comparison below calls equals on the stored value. The target arrays must already
     * exist and be long enough for the highest index written here: 74 in dataFieldNames, 16 in
     * buttonActionNames, 15 in signalNames, 10 in buttonNames and 8 in pageNames.
     */
    @Override
    public void setLanguage(String lang) {

        // Stored before anything else so the branch test reads the field, and so onLanguageChanged
        // at the end sees the new value.
        language = lang;

        // Profile lists are '@'-separated names ending in a literal "null" token. They are reset
        // on every call, so the English path keeps these defaults while the German branch replaces
        // roadProfiles at its end.
        roadProfiles = "Road@MTB@null";
        homeProfiles = "Home@null";
        trainingProfiles = "Training@Marathon@null";

        // The match is exact and case-sensitive, so "deutsch" or "German" fall through to the
        // English branch.
        if (language.equals("Deutsch")) { 

            // The index identifies the data field, so each name must stay at its index. The
            // assignments are grouped by topic rather than in numeric order, but together they
            // write every index from 0 to 74 exactly once. The English branch writes the same 75
            // indices.
            dataFieldNames[0] = "Leer";
            dataFieldNames[1] = "Distanz";
            dataFieldNames[2] = "Zeit";
            dataFieldNames[3] = "Pausen";
            dataFieldNames[4] = "Uhrzeit";
            dataFieldNames[5] = "Datum";
            dataFieldNames[6] = "Geschwindigkeit";
            // Average fields sit at indices 7, 25, 31 and 34 in both branches and all get the
            // marker prefix, e.g. "Geschwindigkeit" becomes the marker plus " - Geschwindigkeit".
            dataFieldNames[7] = withAverageMarker("Geschwindigkeit");
            dataFieldNames[8] = "Max-Geschwindigkeit";
            dataFieldNames[9] = "Meereshöhe";
            dataFieldNames[10] = "Aufstieg";
            dataFieldNames[11] = "Abstieg";
            dataFieldNames[12] = "Steigung";
            dataFieldNames[13] = "Max-Steigung";
            dataFieldNames[14] = "Min-Steigung";
            dataFieldNames[15] = "Breitengrad";
            dataFieldNames[16] = "L\u00e4ngengrad";
            dataFieldNames[17] = "Genauigkeit";
            dataFieldNames[18] = "Luftdruck";
            dataFieldNames[19] = "Luftdruck NN";
            dataFieldNames[20] = "Richtung";
            dataFieldNames[21] = "Kompass";
            dataFieldNames[22] = "Herzfrequenz";

            // The HRV entries use indices 46-53 although they are written between 22 and 23.
            // Moving them changes nothing as long as each keeps its index.
            dataFieldNames[46] = "HR RR-Interval";
            dataFieldNames[47] = "HRV SDNN";
            dataFieldNames[48] = "HRV RMSSD";
            dataFieldNames[49] = "HRV LN(RMSSD)";
            dataFieldNames[50] = "HRV PNN50";
            dataFieldNames[51] = "HRV Score";
            dataFieldNames[52] = "HRV Zeitinterval";
            dataFieldNames[53] = "HRV Artefakte";

            // Indices 23-25 continue the heart-rate group after the HRV block, and 44 (the
            // percentage) belongs to it but lies outside the range.
            dataFieldNames[23] = "Min-Herzfrequenz";
            dataFieldNames[24] = "Max-Herzfrequenz";
            dataFieldNames[25] = withAverageMarker("Herzfrequenz");
            dataFieldNames[44] = "Herzfrequenz %";
            dataFieldNames[26] = "Akku";
            dataFieldNames[27] = "Home-Distanz";
            dataFieldNames[28] = "Höhenunterschied";
            dataFieldNames[29] = "Drehmoment";
            dataFieldNames[30] = "Leistung";
            dataFieldNames[31] = withAverageMarker("Leistung");
            dataFieldNames[32] = "Max-Leistung";
            // Wheel fields live at 61 and 62, far from the power block they are written with; a
            // new field must use a free index rather than the next one in the text.
            dataFieldNames[61] = "Wheel-Speed";
            dataFieldNames[62] = "Wheel-Distanz";            

            dataFieldNames[33] = "Trittfrequenz";
            dataFieldNames[34] = withAverageMarker("Trittfrequenz");
            dataFieldNames[35] = "Max-Trittfrequenz";

            // Lap fields use the consecutive indices 36-42, and the course (route) fields that
            // follow use 54-60.
            dataFieldNames[36] = "Lap-Zeit"; 
            dataFieldNames[37] = "Lap-Distanz";
            dataFieldNames[38] = "Lap-Aufstieg";
            dataFieldNames[39] = "Lap-Geschwindikeit";
            dataFieldNames[40] = "Lap-Herzfrequenz";
            dataFieldNames[41] = "Lap-Leistung";
            dataFieldNames[42] = "Lap-Trittfreq";
            dataFieldNames[54] = "Route Gesamt-Distanz";
            dataFieldNames[55] = "Route Distanz bis Ziel";
            dataFieldNames[56] = "Route Gesamt-Zeit";
            dataFieldNames[57] = "Route Zeit bis Ziel";
            dataFieldNames[58] = "Route Gesamt-Aufstieg";
            dataFieldNames[59] = "Route Aufstieg bis Ziel";
            dataFieldNames[60] = "Route Abweichung";

            dataFieldNames[63] = "GPS H\u00f6he";
            dataFieldNames[64] = "GPS Aufstieg";
            dataFieldNames[65] = "GPS Punkte";
            dataFieldNames[66] = "GPS Speed";
            dataFieldNames[68] = "SRTM3 H\u00f6he";
            dataFieldNames[69] = "SRTM3 Aufstieg";
            dataFieldNames[70] = "SRTM3 Distanz";
            dataFieldNames[71] = "Barometer H\u00f6he";
            dataFieldNames[72] = "Barometer Aufstieg";
            dataFieldNames[73] = "Kalibrierungen";

            // Index 67 lies inside the 63-73 sensor block but is written on its own. The position
            // in the code is irrelevant because no index is written twice within a branch.
            dataFieldNames[67] = "GPS Position";
            
            dataFieldNames[74] = "User Idle Time";

            dataFieldNames[43] = "WEB Extra";
            dataFieldNames[45] = "Temperatur";

            // Several of these labels are read again after the branch, by pageNames,
            // buttonActionNames and signalNames. That step therefore depends on them being set
            // here first.
            labelLanguage = "Sprache";
            labelVoiceOutput = "Sprachausgabe";
            labelMetricSystem = "Metrisches System";
            labelImperialSystem = "Emperiales System";
            labelAppearance = "Erscheinungsbild";
            labelDialogs = "Dialoge";
            labelDisconnect = "Trennen";
            labelMenu = "Menü";
            labelOk = "OK";
            labelOff = "deaktiviert";
            labelCancel = "Abbrechen";
            labelDefault = "Standard";
            labelDefaultValues = "Standardwerte";
            labelNone = "Leer";
            labelDisplay = "Display";
            labelLockDisplay = "Display sperren";
            // The embedded \n splits the hint into two lines wherever it is shown as-is.
            lockDisplayHint = "Zum Entsperren:\nLautst\u00e4rke-Minus dr\u00fccken.";
            labelHelp = "Hilfe";
            labelHelpPages = "Hilfeseiten";
            labelReset = "Zurücksetzen";
            labelNotAvailable = "nicht verf\u00fcgbar";
            labelNotice = "Hinweis";
            labelNeverRemind = "nicht mehr erinnern";
            labelFullVersionOnly = "nur in der Voll-Version (sTracks-Pro) verf\u00fcgbar.";
            labelSettings = "Einstellungen";
            labelAllSettings = "Alle Einstellungen";
            labelDataPages = "Datenseiten";
            labelAcousticSignals = "Akustische Signale";
            labelSignalsEnabled = "Signale aktiviert";
            labelSilent = "Lautlos";
            labelSearch = "Suche";
            labelScreenOff = "Display aus";
            labelRecording = "Aufzeichnung";
            labelRecordingWithoutGps = "Aufzeichnung ohne GPS";
            labelGpsPositions = "GPS Positionen";
            labelOneSecIntervals = "Sekundentakt";
            labelExpertSettings = "Experteneinstellungen";
            labelServerSettings = "Servereinstellungen";
            labelButtonsShortcuts = "Buttons/Shortcuts";
            labelLogin = "Anmelden";
            labelLogout = "Abmelden";
            labelNotLoggedIn = "nicht angemeldet.";
            labelLoggedInAs = "angemeldet als";
            labelUserData = "Benutzerdaten";
            labelUserName = "Benutzername";
            msgGiveUserName = "Bitte Benutzernamen angeben.";
            labelPassword = "Passwort";
            msgPasswordSent = "Passwort gesendet.";
            labelData = "Daten";
            labelConfiguration = "Konfiguration";
            labelConfigurePage = "Seite konfigurieren";            
            labelMap = "Karte";
            labelMapOptions = "Karteneinstellungen";
            labelMapType = "Kartentyp";
            labelLineWidth = "Linienbreite";
            labelPointSize =  "Punktgr\u00f6\u00dfe";
            labelSrtm3Points = "SRTM3 Punkte";
            labelUseElevationData = "H\u00f6hendaten verwenden";
            labelUseBarometer = "Barometer verwenden";
            labelExternalSdCard = "Externe SD-Karte";

            labelSatellites = "Satelliten";
            labelDataField = "Datenfeld";
            labelDataFields = "Datenfelder";
            labelFields = "Felder";
            labelBreak = "Pause";
            labelHeartRate = "Herzfrequenz";
            labelHeartRateSensor = "Herzfrequenzsensor";
            labelPower = "Leistung";
            labelPowerSensor = "Leistungssensor";
            labelCadence = "Trittfrequenz";            
            labelColor = "Farbe";
            labelColors = "Farben";
            labelNextPage = "Seite vor";
            labelPreviousPage = "Seite zur\u00fcck";
            labelCourse = "Route";
            labelCourses = "Routen";
            labelCourseFound = "Route gefunden";
            labelCourseLost = "Route verloren";
            labelLoadTrack = "Track laden";
            labelGeneral = "Allgemein";
            labelGps = "GPS";
            labelGpsAvailable = "GPS-Signal verf\u00fcgbar";
            labelGpsLost = "GPS-Signal verloren";
            labelWaitForGps = "Warten auf GPS-Signal";
            labelNoGps = "Kein GPS-Signal";
            msgRecordingStartsWithGps = "Die Aufnahme startet sobald GPS verf\u00fcgbar ist.";

            labelWaypoint = "Waypoint";
            labelWaypoints = "Waypoints";
            labelStoreAsWaypoint = "als Waypoint speichern";

            labelTemperature = "Temperatur";
            labelTracks = "Tracks";
            labelLap = "Zwischenzeit";
            labelTime = "Zeit";
            labelTimeInterval = "Zeitintervall";
            labelDistance = "Distanz";
            labelTotalDistance = "Distanz";
            labelDistanceToLastPoint = "Distanz zum letzten Punkt";
            labelSpeed = "Geschwindigkeit";
            labelElevationProfile = "H\u00f6henprofil";
            labelElevationData = "H\u00f6hendaten";
            labelAltitude = "H\u00f6he";
            labelAltitudeComputation = "H\u00f6henberechnung";
            labelTotalAscent = "Aufstieg";
            labelAscentFilter = "Aufstiegsfilter";
            labelDistanceInterval = "Distanzintervall";
            labelAscentInterval = "Aufstiegsintervall";
            labelAscentLimit = "Aufstiegslimit";
            labelAddress = "Adresse";
            labelStreet = "Stra\u00dfe";
            labelCity = "Stadt";

            labelCalibration = "Kalibrierung";
            labelAdjustAltitude = "Aktuelle H\u00f6he festlegen";

            labelFinishTrack = "Track beenden";
            labelDiscardTrack = "Track verwerfen";
            labelResumeTrack = "Track fortsetzen";
            labelResumeRecording = "Aufzeichnung fortsetzen";
            labelStartRecording = "Aufzeichnung starten";
            msgRecordingStarts = "Aufzeichnung startet";
            labelStartTrackWhenMoving = "Aufzeichnung bei Bewegung automatisch starten";

            labelCloseApp = "App schlie\u00dfen";
            labelMovementDetected = "Bewegung erkannt";
            labelUpload = "Hochladen";
            labelExitSTracks = "sTracks beenden";
            msgConfirmExit = "Die Anwendung beenden ?";

            // Built piece by piece from an empty string. The first piece ends with a space, so the
            // result reads "Die laufende Aufzeichnung wird im Hintergrund fortgesetzt."
            msgRecordingContinues = "";
            msgRecordingContinues = msgRecordingContinues + "Die laufende Aufzeichnung ";
            msgRecordingContinues = msgRecordingContinues + "wird im Hintergrund fortgesetzt.";
            
            // Each piece except the last ends with a space, so the three pieces join into two
            // sentences with single spaces between words.
            msgRecordingContinuesBackground = "";
            msgRecordingContinuesBackground = msgRecordingContinuesBackground + "Die laufende Aufzeichnung ";
            msgRecordingContinuesBackground = msgRecordingContinuesBackground + "wird fortgesetzt. Dazu werden ";
            msgRecordingContinuesBackground = msgRecordingContinuesBackground + "Standortdaten im Hintergrund erfasst. ";            

            // += gives the same result as the explicit concatenation used above; each piece ends
            // with a space so the words of the joined sentences stay separated.
            msgRecordingStopped = ""; 
            msgRecordingStopped += "Die aktuelle Aufzeichnung wurde gestoppt. ";
            msgRecordingStopped += "Wenn die App jetzt beendet wird, muss sie ";
            msgRecordingStopped += "bei Fortsetzung der Tour manuell neu ";
            msgRecordingStopped += "gestartet werden.";
            msgNoActiveRecording = "Keine laufende Aufzeichnung.";

            labelTimeout = "Ausschaltzeit";
            labelBrightness = "Helligkeit";
            labelSensors = "Sensoren";
            labelBirthDate = "Geburtsdatum";
            labelBodyHeight = "Gr\u00f6\u00dfe (cm)";
            labelBodyWeight = "Gewicht (kg)";
            labelMaxHeartrate = "Max-HF (bpm)";
            labelHrLimit = "HF-Limit";
            labelDescription = "Beschreibung";
            labelPermissions = "Berechtigungen";

            // Replaces the default road list set at the top of the method, so German offers three
            // names before the "null" token instead of two. The value reaches selectedRoadProfiles
            // only if that selection is still empty.
            roadProfiles = "Rennrad@MTB@Spinning@null";

        } else {

            // English is the fallback for every language other than "Deutsch". It writes the same
            // indices as the German branch, so a switch between the two fully replaces the
            // data-field names.
            dataFieldNames[0] = "None";
            dataFieldNames[1] = "Distance";
            dataFieldNames[2] = "Total Time";
            dataFieldNames[3] = "Breaks";            
            dataFieldNames[4] = "Time of Day"; 
            dataFieldNames[5] = "Date";            
            dataFieldNames[6] = "Speed";
            dataFieldNames[7] = withAverageMarker("Speed");
            dataFieldNames[8] = "Max Speed";
            dataFieldNames[9] = "Altitude";
            dataFieldNames[10] = "Ascent";
            dataFieldNames[11] = "Descent";
            dataFieldNames[12] = "Slope";
            dataFieldNames[13] = "Max Slope";
            dataFieldNames[14] = "Min Slope";
            dataFieldNames[15] = "Latitude";
            dataFieldNames[16] = "Longitude";
            dataFieldNames[17] = "Accuracy";
            dataFieldNames[18] = "Air Pressure";
            dataFieldNames[19] = "Pressure NN";
            dataFieldNames[20] = "Heading";
            dataFieldNames[21] = "Compass";
            dataFieldNames[22] = "Heart Rate";
            
            // Same HRV range 46-53 as in the German branch, again written between indices 22 and
            // 23.
            dataFieldNames[46] = "HRV RR-Interval";
            dataFieldNames[47] = "HRV SDNN";
            dataFieldNames[48] = "HRV RMSSD";
            dataFieldNames[49] = "HRV LN(RMSSD)";
            dataFieldNames[50] = "HRV PNN50";
            dataFieldNames[51] = "HRV Score";
            dataFieldNames[52] = "HRV Time Interval";
            dataFieldNames[53] = "HRV Artefacts";

            dataFieldNames[23] = "Min Heart Rate";
            dataFieldNames[24] = "Max Heart Rate";
            dataFieldNames[25] = withAverageMarker("Heart Rate");
            dataFieldNames[44] = "Heart Rate %";
            dataFieldNames[26] = "Battery";
            dataFieldNames[27] = "Home Distance";
            dataFieldNames[28] = "Alt Difference";
            dataFieldNames[29] = "Torque";
            dataFieldNames[30] = "Power";
            dataFieldNames[31] = withAverageMarker("Power");
            dataFieldNames[32] = "Max Power";
            dataFieldNames[61] = "Wheel Speed";
            dataFieldNames[62] = "Wheel Distance";
            
            dataFieldNames[33] = "Cadence";
            dataFieldNames[34] = withAverageMarker("Cadence");
            dataFieldNames[35] = "Max Cadence";
            
            dataFieldNames[36] = "Lap Time"; 
            dataFieldNames[37] = "Lap Distance";
            dataFieldNames[38] = "Lap Ascent";
            dataFieldNames[39] = "Lap Speed";
            dataFieldNames[40] = "Lap Heart Rate";
            dataFieldNames[41] = "Lap Power";
            dataFieldNames[42] = "Lap Cadence";
            
            // Course fields keep indices 54-60. The "Crs" prefix is only part of the display text
            // and has no effect on the index.
            dataFieldNames[54] = "Crs Total Distance";
            dataFieldNames[55] = "Crs Remaining Distance";
            dataFieldNames[56] = "Crs Total Time";
            dataFieldNames[57] = "Crs Remaining Time";
            dataFieldNames[58] = "Crs Total Ascent";
            dataFieldNames[59] = "Crs Remaining Ascent";
            dataFieldNames[60] = "Crs Dist To Course";

            dataFieldNames[63] = "GPS Altitude";
            dataFieldNames[64] = "GPS Ascent";
            dataFieldNames[65] = "GPS Points";
            dataFieldNames[66] = "GPS Speed";
            dataFieldNames[68] = "SRTM3 Altitude";
            dataFieldNames[69] = "SRTM3 Ascent";
            dataFieldNames[70] = "SRTM3 Distance";
            dataFieldNames[71] = "Baro Altitude";
            dataFieldNames[72] = "Baro Ascent";
            dataFieldNames[73] = "Calibrations";
            // Index 67 is written after 68-73 here as well; order does not matter as long as each
            // index keeps its field.
            dataFieldNames[67] = "GPS Position";                        
            dataFieldNames[74] = "User Idle Time";
            
            dataFieldNames[43] = "WEB Extra";
            dataFieldNames[45] = "Temperature";

            labelLanguage = "Language";
            labelVoiceOutput = "Voice Output";
            labelMetricSystem = "Metric System";
            labelImperialSystem = "Emperial System";
            labelAppearance = "Appearance";
            labelDialogs = "Dialogs";
            labelDisconnect = "Disconnect";
            labelMenu = "Menu";
            labelOk = "OK";
            labelOff = "off";
            labelCancel = "Cancel";
            labelDefault = "Default";
            labelDefaultValues = "Default Values";
            labelNone = "None";
            labelDisplay = "Display";
            labelLockDisplay = "Lock Display";
            // Unlike the German hint, this one has no line break.
            lockDisplayHint = "Press Volume-Down to unlock.";
            labelHelp = "Help";
            labelHelpPages = "Help Pages";
            labelReset = "Reset";            
            labelNotAvailable = "not available";
            labelNotice = "Notice";
            labelNeverRemind = "never remind again";
            labelFullVersionOnly = "only available in full version (sTracks-Pro).";
            labelSettings = "Settings";
            labelAllSettings = "All Settings";

            labelAcousticSignals = "Acoustic Signals";
            labelSignalsEnabled = "Signals enabled";
            labelSilent = "Silent";            
            labelSearch = "Search";
            labelScreenOff = "Screen Off";

            labelDataPages = "Data Pages";

            labelRecording = "Recording";
            labelRecordingWithoutGps = "Recording without GPS";
            labelGpsPositions = "GPS Positions";
            labelOneSecIntervals = "1-sec Intervals";

            labelExpertSettings = "Expert Settings";
            labelServerSettings = "Server Settings";

            labelButtonsShortcuts = "Buttons/Shortcuts";

            labelLogin = "Login";
            labelLogout = "Logout";
            labelNotLoggedIn = "not logged in.";
            labelLoggedInAs = "logged in as";
            labelUserData = "User Data";
            labelUserName = "User Name";
            msgGiveUserName = "Please give a user name.";
            labelPassword = "Password";
            msgPasswordSent = "Password has been sent.";

            labelData = "Data";
            labelConfiguration = "Configuration";
            labelConfigurePage = "Configure Page";            
            labelMap = "Map";
            labelMapOptions = "Map Options";
            labelMapType = "Map Type";
            labelLineWidth = "Line Width";
            labelPointSize = "Point Size";
            labelUseElevationData = "Use Elevation Data";
            labelUseBarometer = "Use Barometer";
            labelExternalSdCard = "External SD-Card";

            labelSatellites = "Satellites";            
            labelDataField = "Data Field";
            labelDataFields = "Data Fields";
            labelFields = "Fields";
            labelBreak = "Break";
            labelHeartRate = "Heart Rate";
            labelHeartRateSensor = "Heart Rate Sensor";
            labelPower = "Power";
            labelPowerSensor = "Power Sensor";
            labelCadence = "Cadence";            
            labelColor = "Color";
            labelColors = "Colors";
            labelNextPage = "Next Page";
            labelPreviousPage = "Previous Page";
            labelCourse = "Course";
            labelCourses = "Courses";
            labelCourseFound = "Course Found";
            labelCourseLost = "Course Lost";
            labelLoadTrack = "Load Track";
            labelGeneral = "General";
            labelGps = "GPS";
            // These two labels are reused as signalNames 3 and 4 below, so changing the text also
            // renames those signals.
            labelGpsAvailable = "GPS-Signal available";
            labelGpsLost = "GPS-Signal lost";
            labelWaitForGps = "Wait for GPS-Signal";
            labelNoGps = "No GPS Signal";

            labelWaypoint = "Waypoint";
            labelWaypoints = "Waypoints";
            labelSrtm3Points = "SRTM3 Points";
            labelStoreAsWaypoint = "store as Waypoint";

            labelTemperature = "Temperature";
            labelTracks = "Tracks";
            labelLap = "Lap";
            labelTime = "Time";
            labelTimeInterval = "Time Interval";
            labelDistance = "Distance";
            // Unlike German, where both values are the same word, the English total-distance label
            // differs from labelDistance.
            labelTotalDistance = "Total Distance";
            labelDistanceToLastPoint = "Distance to Last Point";
            labelSpeed = "Speed";
            labelElevationProfile = "Elevation Profile";
            labelElevationData = "Elevation Data";
            labelAltitude = "Altitude";
            labelAltitudeComputation = "Altitude Computation";
            labelTotalAscent = "Total Ascent";
            labelAscentFilter = "Ascent Filter";
            labelDistanceInterval = "Distance Interval";
            labelAscentInterval = "Ascent Interval";
            labelAscentLimit = "Ascent Limit";            
            labelAddress = "Address";
            labelStreet = "Street";
            labelCity = "City";

            labelCalibration = "Calibration";
            labelAdjustAltitude = "Adjust Altitude";

            // Set later here than in the German branch; the position makes no difference because
            // nothing reads it inside this method.
            msgRecordingStartsWithGps = "Recording starts when GPS is available.";

            labelFinishTrack = "Finish Track";
            labelDiscardTrack = "Discard Track";
            labelResumeTrack = "Resume Track";
            labelResumeRecording = "Resume Recording";
            labelStartRecording = "Start Recording";
            msgRecordingStarts = "Recording starts";
            labelStartTrackWhenMoving = "Start Track when moving";

            labelCloseApp = "Close App";
            labelMovementDetected = "Movement Detected";
            labelUpload = "Upload";
            labelExitSTracks = "Exit  sTracks";
            msgConfirmExit = "Are you sure you want to exit ?";

            // A single piece is appended to the empty string, so the result is just that sentence.
            msgRecordingContinues = "";
            msgRecordingContinues = msgRecordingContinues + "Recording of current track continues.";

            // Each piece except the last ends with a space, so the joined text is "Recording of
            // current track continues. Location data will be collected in background."
            msgRecordingContinuesBackground = "";
            msgRecordingContinuesBackground = msgRecordingContinuesBackground + "Recording of current track continues. ";
            msgRecordingContinuesBackground = msgRecordingContinuesBackground + "Location data will be collected ";
            msgRecordingContinuesBackground = msgRecordingContinuesBackground + "in background.";

            // Pieces are joined as written, including their trailing spaces; the second piece ends
            // with two spaces, and they carry over into the result.
            msgRecordingStopped = "";
            msgRecordingStopped = msgRecordingStopped + "Recording has been stopped. ";
            msgRecordingStopped = msgRecordingStopped + "If sTracks is closed now it  ";
            msgRecordingStopped = msgRecordingStopped + "must be re-started manually ";
            msgRecordingStopped = msgRecordingStopped + "to continue the track.";
            msgNoActiveRecording = "No active recording.";

            labelTimeout = "Timeout";
            labelBrightness = "Brightness";
            labelSensors = "Sensors";
            labelBirthDate = "Birth Date";
            labelBodyHeight = "Body Height";
            labelBodyWeight = "Body Weight";
            labelMaxHeartrate = "Max Heartrate";
            labelHrLimit = "HR Limit";
            labelDescription = "Description";
            labelPermissions = "Permissions";
        }

        // Only empty selections receive the defaults, so an existing selection, including one
        // filled by an earlier call, is kept across language switches. For example, a first call
        // with "Deutsch" leaves selectedRoadProfiles as "Rennrad@MTB@Spinning@null", and a later
        // call with "English" keeps it. The selected fields must be non-null, since equals is
        // called on them.
        if (selectedRoadProfiles.equals("")) selectedRoadProfiles = roadProfiles;
        if (selectedHomeProfiles.equals("")) selectedHomeProfiles = homeProfiles;
        if (selectedTrainingProfiles.equals("")) selectedTrainingProfiles = trainingProfiles;

        // Page titles come from labels set in the branch. Pages 0-2 become "Daten-1" to "Daten-3"
        // in German and "Data-1" to "Data-3" otherwise; pages 3-8 reuse single labels.
        pageNames[0] = labelData + "-1";
        pageNames[1] = labelData + "-2";
        pageNames[2] = labelData + "-3";

        pageNames[3] = labelMap;
        pageNames[4] = labelSatellites;
        pageNames[5] = labelElevationProfile;
        pageNames[6] = labelHeartRate;
        pageNames[7] = labelPower;
        pageNames[8] = labelSpeed;

        // Button names are the same English text in both languages. Indices 3-5 repeat 0-2, so
        // only the index tells those entries apart.
        buttonNames[0] = "LEFT";
        buttonNames[1] = "MIDDLE";
        buttonNames[2] = "RIGHT";
        buttonNames[3] = "LEFT";
        buttonNames[4] = "MIDDLE";
        buttonNames[5] = "RIGHT";
        buttonNames[6] = "Vol +";
        buttonNames[7] = "Vol -";
        buttonNames[8] = "Title (click)";
        buttonNames[9] = "Title (long)";
        buttonNames[10] = "Page (double)";

        // Every index from 0 to 16 is filled, though not in numeric order. Entries taken from
        // labels follow the chosen language, while the quoted ones such as "START/STOP", "Lock
        // Display" and "Configure Page" stay the same in both.
        buttonActionNames[16] = labelNone;
        buttonActionNames[1] = "EXIT/LAP";
        buttonActionNames[0] = "START/STOP";
        buttonActionNames[3] = labelTracks;
        buttonActionNames[4] = labelWaypoints;              
        buttonActionNames[5] = labelWaypoint;
        buttonActionNames[6] = "HOME";              
        buttonActionNames[8] = "WWW";
        buttonActionNames[7] = labelCalibration;                
        buttonActionNames[9] = "Lock Display";
        buttonActionNames[14] = labelNextPage;
        buttonActionNames[15] = labelPreviousPage;
        buttonActionNames[2] = "MENU";
        buttonActionNames[10] = "Configure Page";
        buttonActionNames[11] = "Standby";
        buttonActionNames[12] = labelScreenOff;
        buttonActionNames[13] = "Indoor";

        // Signal names 0-15 mostly reuse labels, so they follow the language. Indices 5 and 6 are
        // fixed English text.
        signalNames[0] = labelHeartRateSensor;
        signalNames[1] = labelPowerSensor;
        signalNames[2] = labelMovementDetected;
        signalNames[3] = labelGpsAvailable;
        signalNames[4] = labelGpsLost;
        signalNames[5] = "Timer Start";
        signalNames[6] = "Timer Stop";
        signalNames[7] = labelLap;
        signalNames[8] = labelHrLimit;
        signalNames[9] = labelDistanceInterval;
        signalNames[10] = labelAscentInterval;
        // The three ascent limits share one label plus a numeric suffix, e.g. "Aufstiegslimit 1"
        // in German or "Ascent Limit 1" in English for index 11, up to "... 3" for index 13.
        signalNames[11] = labelAscentLimit + " 1";
        signalNames[12] = labelAscentLimit + " 2";
        signalNames[13] = labelAscentLimit + " 3";
        signalNames[14] = labelCourseFound;
        signalNames[15] = labelCourseLost;

        // Called only after every label and name array has been written, so any code reacting to
        // the change reads the new language throughout and never a mix of old and new names.
        onLanguageChanged();        
        
    }

}
