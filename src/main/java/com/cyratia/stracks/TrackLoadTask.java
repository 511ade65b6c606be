package com.cyratia.stracks;

import android.location.Location;

import dialog.DialogBuilder;
import tracks.TrackReader;
import worker.BackgroundTask;

/**
 * Reads the loader's track file into the map, then shows it on the map page (DeferredTask kind 11)
 * and ends the load (DeferredTask kind 2).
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
    root.mapControl.reset();
    new TrackReader(loader.source) {
      @Override
      public boolean onTrackStart(int i, String str) {
        return true;
      }

      @Override
      public void onTrackEnd() {
      }

      @Override
      public boolean onTrackPoint(int i, Location location, double time, double alt, double d, int hr, int cad, int power, int cal) {
        root.mapControl.addPoint(location);
        return true;
      }
    }.read();
    loader.handler.post(new DeferredTask(this));
    loader.busy = false;
    loader.handler.post(new DeferredTask(loader));
  }
}
