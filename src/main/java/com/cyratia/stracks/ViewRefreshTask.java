package com.cyratia.stracks;

import worker.BackgroundTask;

/**
 * Redraws the display a second after the route was reset (DeferredTask kind 7).
 */
class ViewRefreshTask extends BackgroundTask {
  final sTracksDialog.RouteResetListener listener;

  ViewRefreshTask(sTracksDialog.RouteResetListener listener) {
    this.listener = listener;
  }

  @Override
  public void execute() {
    try {
      Thread.sleep(1000);
    } catch (InterruptedException e) { }
    listener.outer.handler.post(new DeferredTask(this));
  }
}
