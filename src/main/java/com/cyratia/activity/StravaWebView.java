package com.cyratia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the Strava sign-in page, a sign-in service that this build does not rebuild. It
 * shows a WebView saying so and a button that ends it with RESULT_OK and stand-in values, no real
 * tokens; leaving it otherwise gives RESULT_CANCELED, so the caller stays disconnected.
 */
public class StravaWebView extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.loadData("<p>Strava sign-in is a stand-in in this build.</p>", "text/html", "UTF-8");
        Button connect = new Button(this);
        connect.setText("Connect (stand-in)");
        connect.setOnClickListener(view -> {
            setResult(RESULT_OK, new Intent().putExtra("access_token", "stand-in")
                    .putExtra("refresh_token", "stand-in").putExtra("athlete", "Strava stand-in")
                    .putExtra("expires_at", System.currentTimeMillis() / 1000 + 21600));
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(connect);
        layout.addView(webView);
        setContentView(layout);
        setResult(RESULT_CANCELED);
    }
}
