/*
 * Connects a Bluetooth scan dialog to the service. The kind chosen at construction decides which
 * sensor slot a selected device is connected to or disconnected from. Errors go to the dialog's
 * message display and debug text goes to its log.
 */
package com.cyratia.stracks;

import androidx.fragment.app.FragmentActivity;

import app.bluetooth.scan.ScanDialogBase;

class BtScanListener extends ScanDialogBase {
  /**
   * 0 sends "scan", 1 "hrt", 2 "pwr" and 3 "cad"; any other value makes device selection and
   * status changes do nothing.
   */
  final int kind;
  final sTracksDialog dialog;

  BtScanListener(sTracksDialog dialog, FragmentActivity fragmentActivity, int kind) {
    super(fragmentActivity);
    this.dialog = dialog;
    this.kind = kind;
  }

  @Override
  public void onDeviceSelected(String deviceName, String deviceAddress) {
    if (this.kind == 0) {
      this.dialog.sendServiceCommand("bt_connect", "scan", deviceAddress);
      return;
    }
    if (this.kind == 1) {
      this.dialog.sendServiceCommand("bt_connect", "hrt", deviceAddress);
    } else if (this.kind == 2) {
      this.dialog.sendServiceCommand("bt_connect", "pwr", deviceAddress);
    } else if (this.kind == 3) {
      this.dialog.sendServiceCommand("bt_connect", "cad", deviceAddress);
    }
  }

  @Override
  public void setStatusText(String text) {
    if (this.kind == 1) {
      this.dialog.sendServiceCommand("bt_disconnect", "hrt", "");
    } else if (this.kind == 2) {
      this.dialog.sendServiceCommand("bt_disconnect", "pwr", "");
    } else if (this.kind == 3) {
      this.dialog.sendServiceCommand("bt_disconnect", "cad", "");
    }
  }

  @Override
  public void showError(String message) {
    this.dialog.showMessage(message);
  }

  @Override
  public void logDebug(String text) {
    this.dialog.writeLog(text);
  }
}
