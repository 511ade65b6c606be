package com.cyratia.stracks;

/**
 * Plain stand-in for the Strava sign-in client: the sign-in service is not rebuilt, so revoking
 * the access only forgets the token the client holds.
 */
class StravaClient {
  String accessToken = "";

  void deauthorize() {
    accessToken = "";
  }
}
