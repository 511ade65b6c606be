/*
 * Logs the user out from the settings screen. It clears the stored credentials, tells the service
 * to log out, switches the button and status texts back to the logged-out look, and starts an
 * account status task.
 */
package com.cyratia.stracks;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dialog.DialogBuilder;

class LogoutClickListener implements View.OnClickListener {
    final sTracksConfig config;
    final DialogBuilder dialog;
    final Button button;
    final TextView statusView;
    final TextView detailView;
  LogoutClickListener(sTracksConfig config, DialogBuilder dialog,
      Button button, TextView statusView, TextView detailView) {
      this.config = config;
      this.dialog = dialog;
      this.button = button;
      this.statusView = statusView;
      this.detailView = detailView;
  }
  @Override
  public void onClick(View view) {
    if (config.userName.equals("")) {
      config.changeUser(config.userName);
      dialog.close();
    }
    // Name and password are cleared and saved before logout is sent. The button then shows the
    // login label in green, the status shows not logged in, and the detail text is emptied.
    config.userName = "";
    config.userPassword = "";
    config.saveSettings();
    config.sendServiceCommand("logout", "", null);
    button.setText(config.labelLogin);
    button.setTextColor(0xFF008020);
    statusView.setText(config.labelNotLoggedIn);
    detailView.setText("");
    config.new AccountStatusTask().start();

  }
}
