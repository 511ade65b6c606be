package com.cyratia.stracks;

import android.os.Handler;
import android.view.View;

import dialog.DialogBuilder;

import java.io.File;

/**
 * State of the track being opened: busy while a load runs, mode 1 until its end step
 * (DeferredTask kind 2) has run.
 */
class TrackLoader {
  final sTracksTrack root;
  Handler handler;
  File source;
  CourseCallback callback;
  boolean busy;
  int mode;

  TrackLoader(sTracksTrack root) {
    this.root = root;
  }

  void load() {
    handler = root.handler;
    mode = 1;
    DialogBuilder dialog = new DialogBuilder(root, root.labelLoadTrack);
    dialog.setMessage(source.getName());
    dialog.show();
    root.progressPanel.setProgress(0, source.getName());
    root.progressPanel.setVisibility(View.VISIBLE);
    new TrackLoadTask(root, dialog).start();
  }
}
