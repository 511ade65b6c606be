package com.cyratia.stracks;

import dialog.DialogBuilder;

/**
 * Reports a successful login and closes the login dialog (DeferredTask kind 3).
 */
class LoginSuccessTask {
  final sTracksAccount.LoginListener loginListener;
  final DialogBuilder dialog;

  LoginSuccessTask(sTracksAccount.LoginListener loginListener, DialogBuilder dialog) {
    this.loginListener = loginListener;
    this.dialog = dialog;
  }
}
