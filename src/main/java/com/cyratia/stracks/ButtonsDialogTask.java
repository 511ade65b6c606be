/*
 * Builds and shows the button-shortcut dialog. It turns the configured action ids into a list of
 * action names and fills one spinner with that list for each of eleven inputs: six buttons, short,
 * long and double click, and volume up and down. OK hands the result to ButtonsConfirmListener,
 * and cancelling goes to ButtonsCancelListener.
 */
package com.cyratia.stracks;

import android.view.View;

import dialog.DialogBuilder;

class ButtonsDialogTask extends sTracksConfig.ConfigTask {
  final sTracksConfig config;

  ButtonsDialogTask(sTracksConfig config, String name) {
    config.super(name);
    this.config = config;
  }

  @Override
  public void execute() {
    sTracksConfig current = this.config;
    DialogBuilder builder = new DialogBuilder(current);
    builder.setContentLayout(R.layout.buttons_dialog);
    builder.setTitle(current.labelButtonsShortcuts);
    builder.setTitleIcon(-1, null);
    current.addHelpButton(builder, "buttons.html");
    View spinnersView = builder.findViewById(R.id.spinners_layout);
    // names[i] is the display name of the i-th selectable action, found by using
    // buttonActionIds[i] as an index into buttonActionNames, so spinner position i stands for
    // buttonActionIds[i]; for example, ids {0, 3} give the names stored at 0 and 3.
    String[] names = new String[current.buttonActionIds.length];
    int i = 0;
    while (true) {
      int[] actionIds = current.buttonActionIds;
      if (i < actionIds.length) {
        names[i] = current.buttonActionNames[actionIds[i]];
        i++;
      } else {
        // The first argument is the slot index, 0 to 10, and the first six slots take their labels
        // from buttonNames, which therefore needs at least six entries.
        current.setupButtonSpinner(0, current.buttonNames[0], spinnersView, names, R.id.button1_text, R.id.button1_spinner);
        current.setupButtonSpinner(1, current.buttonNames[1], spinnersView, names, R.id.button2_text, R.id.button2_spinner);
        current.setupButtonSpinner(2, current.buttonNames[2], spinnersView, names, R.id.button3_text, R.id.button3_spinner);
        current.setupButtonSpinner(3, current.buttonNames[3], spinnersView, names, R.id.button4_text, R.id.button4_spinner);
        current.setupButtonSpinner(4, current.buttonNames[4], spinnersView, names, R.id.button5_text, R.id.button5_spinner);
        current.setupButtonSpinner(5, current.buttonNames[5], spinnersView, names, R.id.button6_text, R.id.button6_spinner);
        current.setupButtonSpinner(6, "Short Click", spinnersView, names, R.id.short_text, R.id.short_spinner);
        current.setupButtonSpinner(7, "Long Click", spinnersView, names, R.id.long_text, R.id.long_spinner);
        current.setupButtonSpinner(8, "Volume +", spinnersView, names, R.id.volup_text, R.id.volup_spinner);
        current.setupButtonSpinner(9, "Volume -", spinnersView, names, R.id.voldn_text, R.id.voldn_spinner);
        current.setupButtonSpinner(10, "Double Click", spinnersView, names, R.id.double_text, R.id.double_spinner);
        builder.setPositiveButton(current.labelOk, new ButtonsConfirmListener(current));
        builder.setNegativeButton(current.labelCancel, null);
        builder.setOnCancelListener(new ButtonsCancelListener(current));
        builder.showLarge();
        return;
      }
    }
  }

}
