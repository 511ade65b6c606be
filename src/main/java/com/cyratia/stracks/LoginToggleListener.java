/*
 * Stores and saves the login option on every toggle. The login command is sent only when a user
 * name is set, with that name as its argument.
 */
package com.cyratia.stracks;

import android.widget.CompoundButton;

class LoginToggleListener implements CompoundButton.OnCheckedChangeListener {
  final sTracksConfig config;
  LoginToggleListener(sTracksConfig config) {
      this.config = config;
  }
  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    config.loginOption = isChecked;
    config.saveSettings();
    if (!config.userName.equals("")) {
      config.sendServiceCommand("login", config.userName, null);
    }

  }
}
