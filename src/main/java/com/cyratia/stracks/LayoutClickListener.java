/*
 * Calls rotateMap(0) on the stored layout whenever the view is clicked.
 */
package com.cyratia.stracks;

import android.view.View;

class LayoutClickListener implements View.OnClickListener {
    final sTracksLayout layout;
  LayoutClickListener(sTracksLayout layout) {
      this.layout = layout;
  }
  @Override
  public void onClick(View v) {
    layout.rotateMap(0);
  }
}
