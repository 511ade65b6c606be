/*
 * Toggles the Strava link. With no access token it opens the Strava web view for a result under
 * request code 9007. Otherwise it deauthorizes, clears both tokens, the athlete name and the
 * expiry, and refreshes the status shown.
 */
package com.cyratia.stracks;

import android.content.Intent;
import android.view.View;

import com.cyratia.activity.StravaWebView;

class StravaLoginClickListener implements View.OnClickListener {
    final sTracksConfig config;
  StravaLoginClickListener(sTracksConfig config) {
      this.config = config;
  }
  @Override
  public void onClick(View view) {
    if (config.stravaAccessToken.equals("")) {
      Intent intent = new Intent(config, StravaWebView.class);
      config.startActivityForResult(intent,9007);
    } else {
      // The client is deauthorized before the stored tokens are cleared.
      config.stravaClient.deauthorize();
      config.stravaAccessToken = "";
      config.stravaRefreshToken = "";
      config.stravaAthleteName = "";
      config.stravaExpiresAt = 0;
      config.updateStravaStatus();
    }
  }
}
