package com.cyratia.stracks;

import androidx.fragment.app.FragmentActivity;

import app.bluetooth.scan.ScanDialogBase;

/**
 * Device scan whose kind picks the sensor: 0 scan, 1 hrt, 2 pwr, 3 cad.
 */
class BtScanListener extends ScanDialogBase {
  final int kind;
  final sTracksDialog dialog;

  BtScanListener(sTracksDialog dialog, FragmentActivity fragmentActivity, int i) {
    super(fragmentActivity);
    this.dialog = dialog;
    this.kind = i;
  }

  @Override // app.bluetooth.scan.ScanDialogBase
  public void onDeviceSelected(String str, String str2) {
    int i = this.kind;
    if (i == 0) {
      this.dialog.sendServiceCommand("bt_connect", "scan", str2);
      return;
    }
    if (i == 1) {
      this.dialog.sendServiceCommand("bt_connect", "hrt", str2);
    } else if (i == 2) {
      this.dialog.sendServiceCommand("bt_connect", "pwr", str2);
    } else if (i == 3) {
      this.dialog.sendServiceCommand("bt_connect", "cad", str2);
    }
  }

  @Override // app.bluetooth.scan.ScanDialogBase
  public void setStatusText(String str) {
    int i = this.kind;
    if (i == 1) {
      this.dialog.sendServiceCommand("bt_disconnect", "hrt", "");
    } else if (i == 2) {
      this.dialog.sendServiceCommand("bt_disconnect", "pwr", "");
    } else if (i == 3) {
      this.dialog.sendServiceCommand("bt_disconnect", "cad", "");
    }
  }

  @Override // app.bluetooth.scan.ScanDialogBase
  public void showError(String str) {
    this.dialog.showMessage(str);
  }

  @Override // app.bluetooth.scan.ScanDialogBase
  public void logDebug(String str) {
    this.dialog.writeLog(str);
  }
}
