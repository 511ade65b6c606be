/*
 * Carries one deferred UI update and its data. Each constructor fixes kind and stores an owner in
 * scalar and a payload in vector, and run casts both back according to kind. The four cases
 * deliver an account server reply, refresh the account status views, show a looked-up address, or
 * add a checked checkbox to an item list.
 */
package com.cyratia.stracks;

import android.location.Address;
import android.widget.CheckBox;

import java.text.SimpleDateFormat;

// Runs one of several UI updates, selected by kind
class UiUpdateTask implements Runnable {
  public final int kind;
  /**
   * scalar and vector are untyped, and run relies on each constructor pairing them with its kind;
   * a mismatch would fail with a ClassCastException.
   */
  final Object scalar;
  final Object vector;

  public UiUpdateTask(AccountRequest accountRequest, String str) {
    this.kind = 0;
    this.scalar = accountRequest;
    this.vector = str;
  }

  @Override
  public void run() {
    String text = "";
    int i = 0;
    switch (this.kind) {
      case 0:
        AccountRequest accountRequest = (AccountRequest) this.scalar;
        sTracksAccount account = accountRequest.account;
        account.handleResponse((String) this.vector);
        break;
      case 1:
        sTracksConfig.AccountStatusTask configTask = (sTracksConfig.AccountStatusTask) this.scalar;
        configTask.config.accountButton.setEnabled(true);
        String[] values = (String[]) this.vector;
        // An empty name marks an unregistered account: the state shows inactive, the expiry view
        // is made INVISIBLE and the button is set to GONE.
        if (values[0].equals("")) {
          sTracksConfig config1 = configTask.config;
          config1.accountTitleView.setText(config1.unregisteredLabel);
          configTask.config.accountNameView.setText("");
          sTracksConfig config2 = configTask.config;
          config2.accountStateView.setText(config2.inactiveLabel);
          configTask.config.accountStateView.setTextColor(-16744416);
          configTask.config.accountExpiryView.setVisibility(4);
          configTask.config.accountButton.setVisibility(8);
        } else {
          // accountExpiry is in seconds and is scaled to milliseconds here, e.g. 90 becomes 90000.
          long expiry = configTask.config.accountExpiry * 1000L;
          if (System.currentTimeMillis() > expiry) {
            sTracksConfig config3 = configTask.config;
            config3.accountTitleView.setText(config3.registeredLabel);
          } else {
            // Only a future expiry is written to accountExpiryView, as "bis  " followed by the
            // date and time; a past expiry leaves the view's text as it was.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
            configTask.config.accountExpiryView.setText("bis  " + format.format(Long.valueOf(expiry)));
          }
          sTracksConfig config4 = configTask.config;
          config4.accountTitleView.setText(config4.registeredLabel);
          // values needs at least two entries here, and the first two are joined by a space.
          configTask.config.accountNameView.setText(values[0] + " " + values[1]);
          sTracksConfig config5 = configTask.config;
          config5.accountStateView.setText(config5.activeLabel);
          configTask.config.accountStateView.setTextColor(-6291456);
          configTask.config.accountExpiryView.setVisibility(0);
          configTask.config.accountButton.setVisibility(0);
        }
        break;
      case 2:
        Address address = (Address) this.vector;
        int lineCount = address.getMaxAddressLineIndex() + 1;
        // A single address line is split at commas and trimmed into separate lines, e.g. "A, B"
        // gives "A\nB"; several lines are joined with newlines as they are.
        if (lineCount == 1) {
          String[] parts = address.getAddressLine(0).split(",");
          for (; i < parts.length; i++) {
            if (i > 0) {
              text = text + "\n";
            }
            text = text + parts[i].trim();
          }
          ((AddressLookupTask) this.scalar).addressView.setText(text);
        } else {
          for (; i < lineCount; i++) {
            if (i > 0) {
              text = text + "\n";
            }
            text = text + address.getAddressLine(i);
          }
          ((AddressLookupTask) this.scalar).addressView.setText(text);
        }
        break;
      default:
        sTracksDialog.ItemSelectTask itemSelectTask = (sTracksDialog.ItemSelectTask) this.scalar;
        CheckBox checkBox = itemSelectTask.dialog.createCheckBox();
        String label = (String) this.vector;
        // The checkbox is shown checked but disabled, with a space in front of the label.
        checkBox.setText(" " + label);
        checkBox.setTypeface(itemSelectTask.typeface);
        checkBox.setTextSize(17.0f);
        checkBox.setEnabled(false);
        checkBox.setChecked(true);
        itemSelectTask.container.addView(checkBox);
        break;
    }
  }

  public UiUpdateTask(sTracksConfig.AccountStatusTask configTask, String[] values) {
    this.kind = 1;
    this.scalar = configTask;
    this.vector = values;
  }

  public UiUpdateTask(AddressLookupTask geoLookupTask, Address address) {
    this.kind = 2;
    this.scalar = geoLookupTask;
    this.vector = address;
  }

  public UiUpdateTask(sTracksDialog.ItemSelectTask itemSelectTask, String str) {
    this.kind = 3;
    this.scalar = itemSelectTask;
    this.vector = str;
  }
}
