/*
 * Applies a progress value and a label text in one run, to a ProgressPanel for kind 0 or to a
 * track ProgressListener for any other kind.
 */
package com.cyratia.stracks;

class ProgressUpdateTask implements Runnable {
  public final int kind;
  /**
   * Cast back in run() by kind, so its type must match the constructor that set kind.
   */
  final Object owner;
  final int progress;
  final String text;

  public ProgressUpdateTask(ProgressPanel owner, int progress, String text) {
    this.kind = 0;
    this.owner = owner;
    this.progress = progress;
    this.text = text;
  }
  public ProgressUpdateTask(sTracksTrack.ProgressListener owner, int progress, String text) {
    this.kind = 1;
    this.owner = owner;
    this.progress = progress;
    this.text = text;
  }

  @Override
  public void run() {
    switch (kind) {
      case 0: {
        (((ProgressPanel)owner).progressBar).setProgress(progress);
        (((ProgressPanel)owner).progressLabel).setText(text);
        break;
      }
      default: {
        (((sTracksTrack.ProgressListener)owner).progressBar).setProgress(progress);
        (((sTracksTrack.ProgressListener)owner).label).setText(text);
        break;
      }
    }
  }
}
