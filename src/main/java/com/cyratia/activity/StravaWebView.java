package com.cyratia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Stand-in for the Strava sign-in page, a sign-in service that this build does not rebuild. It
 * shows a WebView saying so and ends with RESULT_CANCELED, so the caller stays disconnected.
 */
public class StravaWebView extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.loadData("<p>Strava sign-in is not available in this build.</p>", "text/html", "UTF-8");
        setContentView(webView);
        setResult(RESULT_CANCELED);
    }
}
