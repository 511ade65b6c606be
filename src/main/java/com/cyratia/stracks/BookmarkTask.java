/*
 * Runs one of two UI jobs chosen by the constructor. Kind 0 styles a tile-level checkbox and adds
 * it to the tile dialog's container. Any other kind builds a web URL, closes the link dialog and
 * starts the web view activity with the URL and a bookmarks string.
 */
package com.cyratia.stracks;

import android.content.Intent;
import android.widget.CheckBox;

import com.cyratia.activity.WebViewActivity;

class BookmarkTask implements Runnable {

  final Object owner;  // sTracksDialog.TileDialogTask or sTracksDialog.WebLinkListener.

  final String text;

  /**
   * Holds a CheckBox for kind 0 but the bookmarks String for kind 1, and run() casts it by kind.
   */
  final Object view;
  public final int kind;

  public BookmarkTask(sTracksDialog.TileDialogTask owner, CheckBox view, String text) {
    this.kind = 0;
    this.owner = owner;
    this.view = view;
    this.text = text;
  }
  public BookmarkTask(sTracksDialog.WebLinkListener owner, String text, String bookmarks) {
    this.kind = 1;
    this.owner = owner;
    this.text = text;
    this.view = bookmarks;
  }



  @Override
  public void run() {
    switch (kind) {
      // The checkbox gets a leading space, the dialog's typeface, size 17 and a TileCheckListener
      // before it is added, so every toggle recounts the selected tiles.
      case 0: {
        ((CheckBox)view).setText(" " + text);
        ((CheckBox)view).setTypeface(((sTracksDialog.TileDialogTask)owner).typeface);
        ((CheckBox)view).setTextSize(17);
        ((CheckBox)view).setOnCheckedChangeListener(new TileCheckListener(this));
        ((sTracksDialog.TileDialogTask)owner).container.addView(((CheckBox)view));
        break;
      }
      default: {
        // A non-empty user name is appended directly to the base text, so base "A" with user "b"
        // gives "Ab".
        String url = text;
        if (!(((sTracksDialog.WebLinkListener)owner).outer.userName.equals(""))) {
          url += (((sTracksDialog.WebLinkListener)owner).outer.userName);
        }
        ((sTracksDialog.WebLinkListener)owner).outer.writeLog("WebView: url = " + url);
        Intent browse = new Intent(((sTracksDialog.WebLinkListener)owner).outer.context, WebViewActivity.class);
        browse.putExtra("url", url);
        browse.putExtra("bookmarks", (String)view);
        (((sTracksDialog.WebLinkListener)owner).dialog).close();
        (((sTracksDialog.WebLinkListener)owner).outer).startActivity(browse);
        break;
      }
    }
  }

}
