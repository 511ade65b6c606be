/*
 * Waits 100 ms off the caller's thread, then posts a kind-10 DeferredTask to the layout's handler.
 * That task zooms the map in one level at the stored row and column.
 */
package com.cyratia.stracks;

import worker.BackgroundTask;

class DelayedPostTask extends BackgroundTask {
  final sTracksLayout.MapCenterAction owner;
  final int row;
  final int column;

  DelayedPostTask(sTracksLayout.MapCenterAction owner, int row, int column) {
    this.owner = owner;
    this.row = row;
    this.column = column;
  }

  @Override
  public void execute() {
    try {
      Thread.sleep(100); // Sleep 100 milliseconds.
    } catch (final InterruptedException e) { }
    (owner.outer.handler).post(new DeferredTask(this));
  }
}
