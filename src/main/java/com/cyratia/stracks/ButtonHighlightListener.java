package com.cyratia.stracks;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class ButtonHighlightListener implements View.OnTouchListener {
  ButtonHighlightListener(sTracksLayout layout) {
  }

  /**
   * Only for TextView-based buttons. Returning false leaves the event to the view's own click
   * handling; this listener only recolors it on press and on release or cancel.
   */
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    TextView button = (TextView) view;
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      button.setBackgroundColor(0xFFAAAAAA);
      button.setTextColor(0xFFFFFFFF);
    }
    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
      button.setBackgroundColor(Color.TRANSPARENT);
      button.setTextColor(0xFF303030);
    }
    return false;
  }
}
