package com.cyratia.stracks;

import android.content.DialogInterface;

/**
 * Cancel listener that leaves everything unchanged.
 */
class NoopCancelListener implements DialogInterface.OnCancelListener {
  NoopCancelListener(sTracksConfig config) {
  }

  @Override // android.content.DialogInterface.OnCancelListener
  public void onCancel(DialogInterface dialogInterface) {
  }
}
