package com.cyratia.stracks;

/**
 * Shows which zoom level is being downloaded and how many tiles it has.
 */
class TileStatusTask implements Runnable {
  final AccountTask task;
  final int count;
  final int zoom;

  TileStatusTask(AccountTask task, int count, int zoom) {
    this.task = task;
    this.count = count;
    this.zoom = zoom;
  }

  @Override
  public void run() {
    sTracksDialog outer = ((sTracksDialog.TileDownloadListener) task.owner).outer;
    outer.tileDialog.summary.setText(outer.format("Zoom %d:  %d Tiles", zoom, count));
  }
}
