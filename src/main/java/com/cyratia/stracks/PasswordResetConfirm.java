/*
 * When the password-reset dialog is confirmed, starts an AccountTask built from this listener,
 * which holds the account and the server request.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;

import net.ServerConnection;

/**
 * Confirms the password reset on the connected request (AccountTask kind 2).
 */
class PasswordResetConfirm implements DialogInterface.OnClickListener {
  final sTracksAccount account;
  final ServerConnection request;

  PasswordResetConfirm(sTracksAccount account, ServerConnection request) {
    this.account = account;
    this.request = request;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // AccountTask is given this object so it can reach both the account and the request.
    new AccountTask(this).start();
  }
}
