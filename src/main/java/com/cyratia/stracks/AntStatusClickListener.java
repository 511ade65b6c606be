/*
 * Click handler that shows a status message and then asks the service for an ANT+ update with the
 * command "ant_update" and an empty argument.
 */
package com.cyratia.stracks;

import android.view.View;

class AntStatusClickListener implements View.OnClickListener {
  final sTracksConfig config;

  AntStatusClickListener(sTracksConfig config) {
    this.config = config;
  }

  @Override
  public void onClick(View view) {
    this.config.showMessage("ANT+ Status Update");
    this.config.sendServiceCommand("ant_update", "", null);
  }
}
