/*
 * Long-click handler that, in edit mode, asks whether to reset the current page layout to its
 * default fields, and otherwise runs button action 3; while locked it only consumes the long
 * click.
 */
package com.cyratia.stracks;

import android.view.View;

import dialog.DialogBuilder;

class LayoutResetLongClickListener implements View.OnLongClickListener {
  final sTracksLayout layout;

  LayoutResetLongClickListener(sTracksLayout layout) {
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
      int page = target.currentPage;
      String title = target.pageNames[page];
      // The dialog is titled with the name of the page being reset, and its index is passed to both
      // reset listeners.
      DialogBuilder builder = new DialogBuilder(target, title);
      // The prompt is in German only when language is exactly "Deutsch", and in English for any
      // other value.
      if (target.language.equals("Deutsch")) {
        builder.setMessage("Layout auf Standardfelder zurücksetzen ?");
      } else {
        builder.setMessage("Reset layout to default fields ?");
      }
      builder.setPositiveButton(target.labelOk, new ValueSelectListener(target, page));
      // When defaultsOption is set, the second button resets through SetDefaultListener; otherwise
      // it only cancels.
      if (sTracksRoot.defaultsOption) {
        builder.setNegativeButton(target.labelDefault, new SetDefaultListener(target, page));
      } else {
        builder.setNegativeButton(target.labelCancel, null);
      }
      builder.show();
    } else {
      target.buttonAction(3);
    }
    return true;
  }
}
