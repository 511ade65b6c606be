/*
 * Zoom slider handler whose progress is in tenths of a zoom level. Dragging updates the label, and
 * releasing sets the rounded level on the map and closes the dialog.
 */
package com.cyratia.stracks;

import android.widget.SeekBar;
import android.widget.TextView;

import dialog.DialogBuilder;
import maps.MapView;

class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
  final sTracksDialog dialog;
  final TextView label;
  final DialogBuilder builder;

  ZoomSeekListener(sTracksDialog dialog, DialogBuilder builder, TextView label) {
    this.dialog = dialog;
    this.builder = builder;
    this.label = label;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    this.label.setText(this.dialog.format("Zoom Level  %.0f", progress / 10.0f));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // Adding 0.5 before truncating rounds the value, e.g. progress 137 gives 13.7 and level 14,
    // which matches the label.
    int level = (int) ((seekBar.getProgress() / 10.0f) + 0.5f);
    MapView mapView = this.dialog.mapView;
    mapView.setZoomLevel(level);
    mapView.postInvalidate();
    this.builder.dismiss();
  }
}
