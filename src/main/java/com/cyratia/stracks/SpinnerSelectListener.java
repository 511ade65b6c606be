/*
 * Handles choosing an alert in the sound settings. The selection becomes the item's current alert,
 * and the spinner is given the sound choices for that alert with the stored sound preselected.
 */
package com.cyratia.stracks;

import android.view.View;
import android.widget.AdapterView;

import com.cyratia.widgets.MySpinner;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
  final sTracksConfig config;
  final sTracksConfig.ConfigSpinnerItem firstAdapter;
  final sTracksConfig.ConfigSpinnerItem secondAdapter;
  final sTracksConfig.ConfigSpinnerItem listItem;
  final sTracksConfig.ConfigSpinnerItem item;
  final MySpinner spinner;
  final String[] names;

  SpinnerSelectListener(sTracksConfig config, sTracksConfig.ConfigSpinnerItem item, MySpinner spinner, sTracksConfig.ConfigSpinnerItem listItem, sTracksConfig.ConfigSpinnerItem firstAdapter, sTracksConfig.ConfigSpinnerItem secondAdapter, String[] names) {
    this.config = config;
    this.item = item;
    this.spinner = spinner;
    this.listItem = listItem;
    this.firstAdapter = firstAdapter;
    this.secondAdapter = secondAdapter;
    this.names = names;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int alert, long id) {
    // alert indexes signalNames and eventSounds in parallel.
    this.item.setCurrent(alert);
    this.spinner.setPrompt(this.config.signalNames[alert]);
    // A null stored sound falls back to defaultSound only for the list lookup below, because
    // alerts 0 and 1 read storedSound directly.
    String sound = this.config.eventSounds[alert];
    String storedSound = this.config.eventSounds[alert];
    if (sound == null) {
      sound = this.config.defaultSound;
    }
    this.listItem.markedPosition = 0;
    // Alerts 0 and 1 use their own two-entry adapters, selecting position 0 when the stored sound
    // is "silent" and 1 for anything else.
    if (alert == 0) {
      this.spinner.setAdapter(this.firstAdapter);
      if (storedSound.equals("silent")) {
        this.spinner.setSelection(0, true);
        return;
      } else {
        this.spinner.setSelection(1, true);
        return;
      }
    }
    if (alert == 1) {
      this.spinner.setAdapter(this.secondAdapter);
      if (storedSound.equals("silent")) {
        this.spinner.setSelection(0, true);
        return;
      } else {
        this.spinner.setSelection(1, true);
        return;
      }
    }
    this.spinner.setAdapter(this.listItem);
    // For alerts from 2 up, the position whose name equals the sound is selected; e.g. a sound
    // equal to names[3] selects 3, and with no match the selection is left as the adapter sets it.
    for (int position = 0; position < this.names.length; position++) {
      if (sound.equals(this.names[position])) {
        this.spinner.setSelection(position, true);
        return;
      }
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
