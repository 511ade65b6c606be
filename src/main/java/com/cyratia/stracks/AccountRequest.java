/*
 * Sends a server request for an account and, when the reply arrives, posts it through the
 * account's handler so that handleResponse runs on that handler's thread.
 */
package com.cyratia.stracks;

import android.content.Context;

import connection.TrackingConnection;
import server.ServerRequest;

class AccountRequest extends ServerRequest {
  final sTracksAccount account;

  AccountRequest(sTracksAccount account, Context context, TrackingConnection trackingConnection, float f) {
    super(context, null, f);
    this.account = account;
  }

  @Override
  public void onResponse(String response) {
    this.account.handler.post(new UiUpdateTask(this, response));
  }
}
