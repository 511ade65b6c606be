/*
 * Any checkbox change posts a kind-5 DeferredTask to the UI thread, which recounts the selected
 * tiles over every checked level.
 */
package com.cyratia.stracks;

import android.widget.CompoundButton;

class TileCheckListener implements CompoundButton.OnCheckedChangeListener {
  final BookmarkTask task;
  TileCheckListener(BookmarkTask task) {
    this.task = task;
  }
  @Override
  public void onCheckedChanged(CompoundButton view, boolean isChecked) {
    (((sTracksDialog.TileDialogTask)(task.owner)).outer).runOnUiThread(new DeferredTask(this));
  }
}
