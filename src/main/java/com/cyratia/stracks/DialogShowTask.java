/*
 * Runnable that shows a prepared dialog builder when run, for example after being posted to a
 * handler.
 */
package com.cyratia.stracks;

import dialog.DialogBuilder;

class DialogShowTask implements Runnable {
  final DialogBuilder builder;

  DialogShowTask(sTracksDialog dialog, DialogBuilder builder) {
    this.builder = builder;
  }

  @Override
  public void run() {
    this.builder.show();
  }
}
