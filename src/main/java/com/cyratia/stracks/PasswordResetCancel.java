package com.cyratia.stracks;

import android.content.DialogInterface;

/**
 * A password reset dismissed without confirming: no password is sent.
 */
class PasswordResetCancel implements DialogInterface.OnCancelListener {
  final sTracksAccount account;

  PasswordResetCancel(sTracksAccount account) {
    this.account = account;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    account.writeLog("password reset cancelled");
  }
}
