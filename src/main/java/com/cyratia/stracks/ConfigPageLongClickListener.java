/*
 * Long-click handler that does nothing while locked; otherwise it vibrates and either opens the
 * page help in edit mode or runs button action 4, and it always returns true to consume the long
 * click.
 */
package com.cyratia.stracks;

import android.view.View;

class ConfigPageLongClickListener implements View.OnLongClickListener {
  final sTracksLayout layout;

  ConfigPageLongClickListener(sTracksLayout layout) {
    this.layout = layout;
  }

  @Override
  public boolean onLongClick(View view) {
    sTracksLayout target = this.layout;
    if (target.locked) {
      return true;
    }
    target.vibrate(50);
    if (target.editMode) {
      target.showHelp("config_page.html");
      return true;
    }
    target.buttonAction(4);
    return true;
  }
}
