package com.cyratia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page of the "url" extra. The "bookmarks" extra holds '@'-joined addresses, as the
 * app's lists do; they fill the options menu, and choosing one opens it.
 */
public class WebViewActivity extends Activity {

    WebView webView;
    String[] bookmarks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Links open here rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String list = getIntent().getStringExtra("bookmarks");
        bookmarks = list == null ? new String[0] : list.split("@");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < bookmarks.length; i++) {
            // A list ends in the token "null".
            if (!bookmarks[i].equals("") && !bookmarks[i].equals("null")) {
                menu.add(Menu.NONE, i, i, bookmarks[i]);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        webView.loadUrl(bookmarks[item.getItemId()]);
        return true;
    }
}
