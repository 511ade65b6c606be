package com.cyratia.stracks;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyratia.share.activity.FileExplorerActivity;

import dialogs.Refreshable;
import geo.Simplifier;
import maps.MapView;
import tracks.TrackPoint;
import tracks.TrackReader;
import tracks.TrackWriter;
import worker.BackgroundTask;

import java.io.File;

/**
 * Track state of the activity: the shown-on-screen labels that setLanguage fills, the track being
 * recorded or loaded, the map that shows it, and the tasks that report a track's loading progress.
 */
public abstract class sTracksTrack extends sTracksRoot {
    String labelAcousticSignals, labelAddress, labelAdjustAltitude, labelAllSettings, labelAltitude,
        labelAltitudeComputation, labelAppearance, labelAscentFilter, labelAscentInterval, labelAscentLimit,
        labelBirthDate, labelBodyHeight, labelBodyWeight, labelBreak, labelBrightness, labelButtonsShortcuts,
        labelCadence, labelCalibration, labelCancel, labelCity, labelCloseApp, labelColor, labelColors,
        labelConfiguration, labelConfigurePage, labelCourse, labelCourseFound, labelCourseLost, labelCourses,
        labelDataField, labelDataFields, labelDataPages, labelDefault, labelDefaultValues, labelDescription,
        labelDialogs, labelDiscardTrack, labelDisconnect, labelDisplay, labelDistance, labelDistanceInterval,
        labelDistanceToLastPoint, labelElevationData, labelExitSTracks, labelExpertSettings, labelExternalSdCard,
        labelFields, labelFinishTrack, labelFullVersionOnly, labelGeneral, labelGps, labelGpsAvailable, labelGpsLost,
        labelGpsPositions, labelHeartRateSensor, labelHelp, labelHelpPages, labelHrLimit, labelImperialSystem,
        labelLanguage, labelLap, labelLineWidth, labelLoadTrack, labelLockDisplay, labelLoggedInAs, labelLogin,
        labelLogout, labelMapOptions, labelMapType, labelMaxHeartrate, labelMenu, labelMetricSystem,
        labelMovementDetected, labelNeverRemind, labelNextPage, labelNoGps, labelNone, labelNotAvailable,
        labelNotLoggedIn, labelNotice, labelOff, labelOk, labelOneSecIntervals, labelPassword, labelPermissions,
        labelPointSize, labelPowerSensor, labelPreviousPage, labelRecording, labelRecordingWithoutGps, labelReset,
        labelResumeRecording, labelResumeTrack, labelScreenOff, labelSearch, labelSensors, labelServerSettings,
        labelSettings, labelSignalsEnabled, labelSilent, labelSrtm3Points, labelStartRecording,
        labelStartTrackWhenMoving, labelStoreAsWaypoint, labelStreet, labelTemperature, labelTime, labelTimeInterval,
        labelTimeout, labelTotalAscent, labelTotalDistance, labelTracks, labelUpload, labelUseBarometer,
        labelUseElevationData, labelUserData, labelUserName, labelVoiceOutput, labelWaitForGps, labelWaypoint,
        labelWaypoints, lockDisplayHint, msgConfirmExit, msgGiveUserName, msgNoActiveRecording, msgPasswordSent,
        msgRecordingContinues, msgRecordingContinuesBackground, msgRecordingStarts, msgRecordingStartsWithGps,
        msgRecordingStopped;
    String[] buttonNames = new String[11];
    /** Seconds and metres of the current track; ascent is the sum of its altitude's rises. */
    long trackTime;
    double trackDistance;
    double trackAscent;
    boolean autoStart;
    File waypointDir;
    MapView mapView;
    MapControl mapControl;
    ProgressPanel progressPanel;
    TrackLoader trackLoader = new TrackLoader(this);

    public abstract void setLanguage(String lang);

    /**
     * Called by setLanguage once all names and labels of the new language are set.
     */
    abstract void onLanguageChanged();

    void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    /**
     * The reading corrected by its calibration offset, e.g. the adjusted altitude.
     */
    double getCalibratedReading() {
        return getReading() + getReadingOffset();
    }

    /**
     * The page shown at a pager position; 3 is the map.
     */
    int pageType(int position) {
        return getPageIndex(position);
    }

    /**
     * Shows the page of that name; any other name is a waypoint file in waypointDir, opened as a
     * track. May be called from any thread.
     */
    void openPage(String name, boolean smooth) {
        runOnUiThread(() -> {
            for (int i = 0; i < pageNames.length; i++) {
                if (name.equals(pageNames[i])) {
                    showPage(i);
                    return;
                }
            }
            openTrack(new File(waypointDir, name + ".wpt"), name, null);
        });
    }

    /**
     * Loads the track in the background; while another load is busy, it is retried a second later.
     * Called on the UI thread.
     */
    void openTrack(File source, String name, CourseCallback callback) {
        TrackLoader loader = trackLoader;
        loader.source = source;
        loader.callback = callback;
        if (loader.busy) {
            if (callback != null) {
                new AccountTask(new CourseCallback(loader)).start();
            } else {
                new AccountTask(new Course(loader)).start();
            }
            return;
        }
        loader.busy = true;
        loader.load();
    }

    /**
     * Lets the user select a track file in the file explorer; the result comes back with request
     * (50 opens the track, 51 simplifies it).
     */
    void chooseTrack(int request) {
        Intent intent = new Intent(this, FileExplorerActivity.class);
        intent.putExtra("dir_path", homeDir.getPath());
        intent.putExtra("write_access", false);
        startActivityForResult(intent, request);
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (result != RESULT_OK || data == null || data.getStringExtra("file_path") == null) {
            return;
        }
        File file = new File(data.getStringExtra("file_path"));
        if (request == 50) {
            openTrack(file, file.getName(), null);
        } else if (request == 51) {
            simplifyTrack(file);
        }
    }

    /**
     * Writes the points of file that Simplifier keeps (10 m, in chunks of 1000 points) to
     * NAME-simplified.gpx beside it, showing the progress and "simplify: N ---> M".
     */
    void simplifyTrack(File file) {
        String name = file.getName().replaceFirst("\\.[^.]*$", "");
        File out = new File(file.getParentFile(), name + "-simplified.gpx");
        out.delete();
        TrackPoint[] points = new TrackPoint[1000];
        ProgressListener listener = new ProgressListener(progressPanel.progressBar, progressPanel.progressLabel);
        listener.onProgress(0, "simplify: " + file.getName());
        progressPanel.setVisibility(View.VISIBLE);
        new BackgroundTask() {
            @Override
            public void execute() {
                new SimplifyingTrackReader(sTracksTrack.this, file, new TrackWriter(out), name,
                        new Simplifier(points, 10.0), new int[points.length], points).read();
                listener.onProgress(100, "simplify: " + out.getName());
                new DelayedRefreshTask(sTracksTrack.this, progressPanel).start();
            }
        }.start();
    }

    /**
     * Reads the recording's track file back after a restart, showing progress, then hands the UI
     * the finished state (TrackUpdateTask kinds 0, 1 and 2) and goes on recording.
     */
    class ProgressTask extends BackgroundTask {
        final sTracksTrack track = sTracksTrack.this;
        final ProgressBar progressBar;
        final TextView statusText;
        final Refreshable refreshable;
        final File file;
        int progress;

        ProgressTask(File file, ProgressBar progressBar, TextView statusText, Refreshable refreshable) {
            this.file = file;
            this.progressBar = progressBar;
            this.statusText = statusText;
            this.refreshable = refreshable;
        }

        @Override
        public void execute() {
            runOnUiThread(new TrackUpdateTask(this, 0));
            final int total = Math.max(1, TrackLoadTask.countPoints(file));
            new TrackReader(file) {
                double lastTime;
                double lastDistance;

                @Override
                public boolean onTrackStart(int index, String name) {
                    return true;
                }

                @Override
                public void onTrackEnd() {
                }

                @Override
                public boolean onTrackPoint(int index, Location location, double time, double altitude, double distance,
                        int heartRate, int cadence, int power, int calories) {
                    // Each track is one stretch of recording: the pauses between them don't count.
                    if (index > 0) {
                        trackTime += Math.round(time - lastTime);
                        trackDistance += distance - lastDistance;
                    }
                    lastTime = time;
                    lastDistance = distance;
                    mapControl.addPoint(location);
                    progress = 100 * mapControl.track.size() / total;
                    runOnUiThread(new TrackUpdateTask(ProgressTask.this, 1));
                    return true;
                }
            }.read();
            progress = 100;
            runOnUiThread(new TrackUpdateTask(this, 2));
            runOnUiThread(() -> startTracking());
        }
    }

    /**
     * Shows a reader's progress in a bar and its label.
     */
    class ProgressListener {
        final ProgressBar progressBar;
        final TextView label;

        ProgressListener(ProgressBar progressBar, TextView label) {
            this.progressBar = progressBar;
            this.label = label;
        }

        void onProgress(int progress, String text) {
            runOnUiThread(new ProgressUpdateTask(this, progress, text));
        }
    }

    /**
     * Redraws the track on the map from the UI thread (DeferredTask kind 12).
     */
    class RedrawTask extends BackgroundTask {
        final sTracksTrack outer = sTracksTrack.this;

        @Override
        public void execute() {
            handler.post(new DeferredTask(this));
        }
    }
}
