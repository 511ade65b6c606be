package com.cyratia.stracks;

import android.view.View;
import android.widget.AdapterView;

import com.cyratia.widgets.MySpinner;

/**
 * When an alert is chosen, refills the second spinner with that alert's sound choices and selects
 * its stored value.
 */
class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
  final sTracksConfig config;
  final sTracksConfig.ConfigSpinnerItem firstAdapter;
  final sTracksConfig.ConfigSpinnerItem secondAdapter;
  final sTracksConfig.ConfigSpinnerItem listItem;
  final sTracksConfig.ConfigSpinnerItem item;
  final MySpinner spinner;
  final String[] names;

  SpinnerSelectListener(sTracksConfig config, sTracksConfig.ConfigSpinnerItem item, MySpinner mySpinner, sTracksConfig.ConfigSpinnerItem listItem, sTracksConfig.ConfigSpinnerItem firstAdapter, sTracksConfig.ConfigSpinnerItem secondAdapter, String[] strArr) {
    this.config = config;
    this.item = item;
    this.spinner = mySpinner;
    this.listItem = listItem;
    this.firstAdapter = firstAdapter;
    this.secondAdapter = secondAdapter;
    this.names = strArr;
  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
    // i indexes signalNames and eventSounds in parallel.
    this.item.setCurrent(i);
    this.spinner.setPrompt(this.config.signalNames[i]);
    String sound = this.config.eventSounds[i];
    String storedSound = this.config.eventSounds[i];
    // An alert without its own sound falls back to defaultSound.
    if (sound == null) {
      sound = this.config.defaultSound;
    }
    this.listItem.markedPosition = 0;
    // Alerts 0 and 1 use two-entry adapters: position 0 for "silent", 1 for any other mode.
    if (i == 0) {
      this.spinner.setAdapter(this.firstAdapter);
      if (storedSound.equals("silent")) {
        this.spinner.setSelection(0, true);
        return;
      } else {
        this.spinner.setSelection(1, true);
        return;
      }
    }
    if (i == 1) {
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
    // If no name matches, the selection is left as the adapter sets it.
    for (int i2 = 0; i2 < this.names.length; i2++) {
      if (sound.equals(this.names[i2])) {
        this.spinner.setSelection(i2, true);
        return;
      }
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {
  }
}
