package com.cyratia.stracks;

import android.content.DialogInterface;
import android.widget.EditText;

class ItemPickListener implements DialogInterface.OnClickListener {
  final EditText field;
  final String[] items;

  /**
   * which from the click is the position in items; its text goes into the field.
   */
  ItemPickListener(sTracksDialog dialog, EditText field, String[] items) {
    this.field = field;
    this.items = items;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    this.field.setText(this.items[which]);
    dialogInterface.dismiss();
  }
}
