/*
 * Background task that waits about 1.5 seconds and then dismisses the given refreshable; an
 * interrupt only cuts the wait short.
 */
package com.cyratia.stracks;

import dialogs.Refreshable;
import worker.BackgroundTask;

class DelayedRefreshTask extends BackgroundTask {
  final Refreshable refreshable;

  DelayedRefreshTask(sTracksTrack track, Refreshable refreshable) {
    this.refreshable = refreshable;
  }

  @Override
  public void execute() {
    try {
      Thread.sleep(1500L);
    } catch (InterruptedException unused) {
    }
    this.refreshable.dismiss();
  }
}
