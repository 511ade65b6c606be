package com.cyratia.stracks;

import android.view.View;

/**
 * Click handler: ignored while locked, redraws in edit mode, otherwise button action 1.
 */
class PageClickListener implements View.OnClickListener {
  final sTracksLayout layout;

  PageClickListener(sTracksLayout layout) {
    this.layout = layout;
  }

  @Override
  public void onClick(View view) {
    sTracksLayout current = this.layout;
    if (current.locked) {
      return;
    }
    if (current.editMode) {
      current.refreshPages();
    } else {
      current.buttonAction(1);
    }
  }
}
