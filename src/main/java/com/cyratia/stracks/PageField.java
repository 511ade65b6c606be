/*
 * Lays out one data field vertically: its name as a plain label on top, its value centred below in
 * large text. set replaces both texts.
 */
package com.cyratia.stracks;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One data field of a page: its name above its value.
 */
class PageField extends LinearLayout {
  final TextView label;
  final TextView value;

  PageField(Context context) {
    super(context);
    setOrientation(VERTICAL);
    label = new TextView(context);
    value = new TextView(context);
    // The int overload sets scaled pixels, so the value grows with the user's font size.
    value.setTextSize(32);
    value.setGravity(Gravity.CENTER);
    addView(label);
    addView(value);
  }

  void set(String name, String text) {
    label.setText(name);
    value.setText(text);
  }
}
