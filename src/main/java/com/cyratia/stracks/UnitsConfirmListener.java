/*
 * Confirm handler for the units dialog. It stores the chosen unit system, rescales the three
 * charts for it and stores the checkbox option. It then redraws the display and saves the
 * settings.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioGroup;

class UnitsConfirmListener implements DialogInterface.OnClickListener {
  final CheckBox box;
  final RadioGroup group;
  final sTracksConfig config;

  UnitsConfirmListener(sTracksConfig config, RadioGroup radioGroup, CheckBox checkBox) {
    this.config = config;
    this.group = radioGroup;
    this.box = checkBox;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    int checkedRadioButtonId = this.group.getCheckedRadioButtonId();
    // Radio button ids are taken as 2000 plus the unit index, so id 2000 gives 0 and 2001 gives 1,
    // and every non-zero value gets the imperial scales.
    int unitSystem = checkedRadioButtonId - 2000;
    this.config.unitSystem = unitSystem;
    if (unitSystem == 0) {
      this.config.elevationChartView.setXScale(1.0d);
      this.config.elevationChartView.setYScale(1.0d);
      this.config.speedChartView.setXScale(1.0d);
      this.config.speedChartView.setYScale(1.0d);
      this.config.pulseChartView.setXScale(1.0d);
      this.config.pulseChartView.setYScale(1.0d);
    } else {
      // 0.621371192 converts km to miles and 3.280839895 converts metres to feet, while the pulse
      // chart's Y axis keeps a scale of 1.
      this.config.elevationChartView.setXScale(0.621371192d);
      this.config.elevationChartView.setYScale(3.280839895d);
      this.config.speedChartView.setXScale(0.621371192d);
      this.config.speedChartView.setYScale(0.621371192d);
      this.config.pulseChartView.setXScale(0.621371192d);
      this.config.pulseChartView.setYScale(1.0d);
    }
    this.config.unitsOption = this.box.isChecked();
    this.config.updateDisplay();
    this.config.saveSettings();
  }
}
