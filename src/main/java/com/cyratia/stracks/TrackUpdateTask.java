package com.cyratia.stracks;

/**
 * Updates the track's progress display; kind 0 relabels buttons, 1 updates status, anything else
 * finishes.
 */
class TrackUpdateTask implements Runnable {
  public final int kind;
  final sTracksTrack.ProgressTask task;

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

  @Override // java.lang.Runnable
  public void run() {
    switch (this.kind) {
      case 0:
        this.task.track.setLeftButtonText("LAP");
        this.task.track.setRightButtonText("STOP");
        return;
      case 1:
        String s = this.task.track.formatTime(this.task.track.trackTime) + " h          ";
        if (this.task.track.trackDistance < 1000.0d) {
          sTracksTrack.ProgressTask current = this.task;
          // Below 1000 the distance shows in metres, otherwise in kilometres, so 12345 shows as "
          // 12 km".
          s = s + current.track.format("%3.0f m", Double.valueOf(current.track.trackDistance));
        } else {
          sTracksTrack.ProgressTask current2 = this.task;
          s = s + current2.track.format("%3.0f km", Double.valueOf(current2.track.trackDistance / 1000.0d));
        }
        sTracksTrack.ProgressTask current3 = this.task;
        String status = s + current3.track.format("          %4.0f m", current3.track.getOrientedValue());
        sTracksTrack.ProgressTask current4 = this.task;
        current4.progressBar.setProgress(current4.progress);
        this.task.statusText.setText(status);
        return;
      // Final step: updates the bar, redraws map and display, then hides the progress panel.
      default:
        sTracksTrack.ProgressTask current5 = this.task;
        current5.progressBar.setProgress(current5.progress);
        this.task.track.mapView.setRotation(0.0f);
        this.task.track.mapControl.update();
        this.task.track.mapControl.refreshTiles();
        this.task.track.mapControl.refreshTrack();
        this.task.track.mapView.postInvalidate();
        this.task.track.updateDisplay();
        try {
          // The one second pause keeps the finished progress visible before it is dismissed.
          Thread.sleep(1000L);
        } catch (InterruptedException unused) {
        }
        this.task.refreshable.dismiss();
        this.task.track.progressPanel.setVisibility(8);
        return;
    }
  }

}
