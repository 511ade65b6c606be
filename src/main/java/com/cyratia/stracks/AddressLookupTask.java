/*
 * Runs as a background task because a Geocoder lookup can block. The first address found goes to
 * UiUpdateTask, which is run on the UI thread to set addressView.
 */
package com.cyratia.stracks;

import android.location.Address;
import android.location.Location;
import android.widget.TextView;

import java.util.List;

import worker.BackgroundTask;

/**
 * Looks up the address of a location and shows it in addressView (UiUpdateTask kind 2).
 */
class AddressLookupTask extends BackgroundTask {
  final sTracksLayout root;
  final Location location;
  final TextView addressView;

  AddressLookupTask(sTracksLayout root, Location location, TextView addressView) {
    this.root = root;
    this.location = location;
    this.addressView = addressView;
  }

  @Override
  public void execute() {
    try {
      // Asks for at most one result.
      List<Address> list = root.geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
      // A null or empty result leaves the view unchanged.
      if (list != null && list.size() > 0) {
        root.runOnUiThread(new UiUpdateTask(this, list.get(0)));
      }
    } catch (Exception e) {
      // Lookup failures, such as I/O errors or invalid coordinates, are only logged.
      root.writeLog(e.toString());
    }
  }
}
