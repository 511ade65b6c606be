/*
 * Runs on the UI thread for a track progress task, and kind picks the step. Kind 0 relabels the
 * two buttons LAP and STOP, and kind 1 updates the progress bar and the status line. Any other
 * value finishes by refreshing the map and display, then dismisses the refreshable and hides the
 * progress panel.
 */
package com.cyratia.stracks;

import android.view.View;

class TrackUpdateTask implements Runnable {
  public final int kind;
  final sTracksTrack.ProgressTask task;

  /**
   * Every case stores the same task, so only kind differs between instances.
   */
  public TrackUpdateTask(sTracksTrack.ProgressTask progressTask, int i) {
    this.kind = i;
    switch (i) {
      case 1:
        this.task = progressTask;
        return;
      case 2:
        this.task = progressTask;
        return;
      default:
        this.task = progressTask;
        return;
    }
  }

  @Override
  public void run() {
    switch (this.kind) {
      case 0:
        this.task.track.setLeftButtonText("LAP");
        this.task.track.setRightButtonText("STOP");
        return;
      case 1:
        String s = this.task.track.formatTime(this.task.track.trackTime) + " h          ";
        // Distances below 1000 are shown in m and larger ones in km, both with no decimals; e.g.
        // 850 gives "850 m" and 12345 gives " 12 km".
        if (this.task.track.trackDistance < 1000.0d) {
          s = s + this.task.track.format("%3.0f m", this.task.track.trackDistance);
        } else {
          s = s + this.task.track.format("%3.0f km", this.task.track.trackDistance / 1000.0d);
        }
        String status = s + this.task.track.format("          %4.0f m", this.task.track.getCalibratedReading());
        this.task.progressBar.setProgress(this.task.progress);
        this.task.statusText.setText(status);
        return;
      default:
        this.task.progressBar.setProgress(this.task.progress);
        this.task.track.mapView.setRotation(0.0f);
        this.task.track.mapControl.update();
        this.task.track.mapControl.refreshTiles();
        this.task.track.mapControl.refreshTrack();
        this.task.track.mapView.postInvalidate();
        this.task.track.updateDisplay();
        // The one-second pause before dismissing runs on whichever thread executes this runnable.
        try {
          Thread.sleep(1000L);
        } catch (InterruptedException unused) {
        }
        this.task.refreshable.dismiss();
        this.task.track.progressPanel.setVisibility(View.GONE);
        return;
    }
  }

}
