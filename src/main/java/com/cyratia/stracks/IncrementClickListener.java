/*
 * Click handler that adds one field to the current page in edit mode, up to a limit, and redraws
 * it; outside edit mode it runs button action 2, and nothing happens while locked.
 */
package com.cyratia.stracks;

import android.view.View;

class IncrementClickListener implements View.OnClickListener {
  final sTracksLayout layout;

  IncrementClickListener(sTracksLayout layout) {
    this.layout = layout;
  }

  @Override
  public void onClick(View view) {
    sTracksLayout current = this.layout;
    if (current.locked) {
      return;
    }
    if (current.editMode) {
      int page = current.currentPage;
      // Pages 0 to 2 hold up to 12 fields and later pages up to 4, so on page 3 a click with 4
      // fields already shown is ignored.
      int maxFields = page <= 2 ? 12 : 4;
      int[] counts = current.pageFieldCounts;
      if (counts[page] < maxFields) {
        counts[page] = counts[page] + 1;
        current.updatePage(page);
        return;
      }
      return;
    }
    current.buttonAction(2);
  }
}
