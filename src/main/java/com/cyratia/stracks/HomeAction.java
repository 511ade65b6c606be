package com.cyratia.stracks;

/**
 * Opens the Home waypoint (AccountTask kind 6).
 */
class HomeAction implements Runnable {
  final sTracksTrack root;

  HomeAction(sTracksTrack root) {
    this.root = root;
  }

  @Override
  public void run() {
    new AccountTask(this).start();
  }
}
