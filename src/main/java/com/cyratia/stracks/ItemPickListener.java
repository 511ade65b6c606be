package com.cyratia.stracks;

import android.content.DialogInterface;
import android.widget.EditText;

class ItemPickListener implements DialogInterface.OnClickListener {
  final EditText field;
  final String[] items;

  /**
   * i from the click is the position in items; its text goes into the field.
   */
  ItemPickListener(sTracksDialog dialog, EditText editText, String[] strArr) {
    this.field = editText;
    this.items = strArr;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    this.field.setText(this.items[i]);
    dialogInterface.dismiss();
  }
}
