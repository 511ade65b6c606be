package com.cyratia.stracks;

/**
 * Reports the start (kind 0) and the end (kind 1) of a tile download.
 */
class TileProgressTask implements Runnable {
  final AccountTask task;
  final int kind;

  TileProgressTask(AccountTask task, int kind) {
    this.task = task;
    this.kind = kind;
  }

  @Override
  public void run() {
    sTracksDialog outer = ((sTracksDialog.TileDownloadListener) task.owner).outer;
    outer.showMessage(kind == 0 ? "Tile download started" : "Tile download finished");
  }
}
