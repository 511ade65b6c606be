package com.cyratia.stracks;

import android.location.Location;

import dialog.DialogBuilder;
import tracks.TrackReader;
import worker.BackgroundTask;

import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads the loader's track file into the map, showing its progress in the progress panel and
 * redrawing the map after each track (RedrawTask), then shows it on the map page (DeferredTask
 * kind 11) and ends the load (DeferredTask kind 2). It stops reading once another file is asked for.
 */
class TrackLoadTask extends BackgroundTask {
  final sTracksTrack root;
  final DialogBuilder dialog;

  TrackLoadTask(sTracksTrack root, DialogBuilder dialog) {
    this.root = root;
    this.dialog = dialog;
  }

  @Override
  public void execute() {
    final TrackLoader loader = root.trackLoader;
    final java.io.File source = loader.source;
    final String name = source.getName();
    final int total = Math.max(1, countPoints(source));
    root.mapControl.clearTrack();
    new TrackReader(source) {
      @Override
      public boolean onTrackStart(int index, String trackName) {
        return true;
      }

      @Override
      public void onTrackEnd() {
        root.new RedrawTask().start();
      }

      @Override
      public boolean onTrackPoint(int index, Location location, double time, double altitude, double distance, int hr, int cad, int power, int cal) {
        if (loader.source != source) return false; // another file was asked for: its retry opens it
        root.mapControl.addPoint(location);
        root.progressPanel.setProgress(100 * root.mapControl.track.size() / total, name);
        return true;
      }
    }.read();
    root.progressPanel.setProgress(100, name + ": " + root.mapControl.track.size());
    new DelayedRefreshTask(root, root.progressPanel).start();
    loader.handler.post(new DeferredTask(this));
    loader.busy = false;
    loader.handler.post(new DeferredTask(loader));
  }

  /**
   * The number of track points in a track file, 0 when it can't be read.
   */
  static int countPoints(java.io.File file) {
    try {
      return new String(Files.readAllBytes(file.toPath())).split("<trkpt").length - 1;
    } catch (IOException e) {
      return 0;
    }
  }
}
