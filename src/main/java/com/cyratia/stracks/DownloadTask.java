/*
 * Background task that toggles one elevation file: an existing file is deleted, and a missing one
 * is downloaded from hostSrtm.
 */
package com.cyratia.stracks;

import java.io.File;

import geo.SrtmMatrix;
import worker.BackgroundTask;

class DownloadTask extends BackgroundTask {
  final File file;
  final sTracksLayout layout;
  final SrtmMatrix matrix;

  DownloadTask(sTracksLayout layout, File file, SrtmMatrix srtmMatrix) {
    this.layout = layout;
    this.file = file;
    this.matrix = srtmMatrix;
  }

  @Override
  public void execute() {
    if (this.file.exists()) {
      this.layout.showMessage("Delete " + this.file.getName());
      this.file.delete();
    } else {
      this.layout.showMessage("Download " + this.file.getName());
      if (!this.matrix.download(this.file, this.layout.hostSrtm)) {
        // A failed download ends the task here, so the map is not refreshed.
        this.layout.showNotification(this.file.getName(), "Download failed.", 0L);
        return;
      }
    }
    try {
      Thread.sleep(1500L);
    } catch (InterruptedException unused) {
    }
    sTracksLayout current = this.layout;
    current.mapInfoText = "";
    current.mapControl.clearElevation();
    // postInvalidate is used because this runs off the UI thread, and clearing mapInfoText and the
    // elevation data first makes the redraw drop the old values.
    this.layout.mapView.postInvalidate();
  }
}
