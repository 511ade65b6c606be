/*
 * Dialog confirm handler that geocodes the entered street and city and centres the map on the
 * first match.
 */
package com.cyratia.stracks;

import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.widget.EditText;

import java.util.List;

class GeocodeListener implements DialogInterface.OnClickListener {
  final sTracksDialog dialog;
  final EditText street;
  final EditText city;
  final Geocoder geocoder;

  GeocodeListener(sTracksDialog dialog, EditText street, EditText city, Geocoder geocoder) {
    this.dialog = dialog;
    this.street = street;
    this.city = city;
    this.geocoder = geocoder;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    StringBuilder sb = new StringBuilder();
    // The query is the street and the city joined by a comma, e.g. "A" and "B" give "A,B"; an
    // empty street still leaves the leading comma.
    sb.append(this.street.getText().toString() + ",");
    sb.append(this.city.getText().toString());
    String string = sb.toString();
    try {
      List<Address> list = this.geocoder.getFromLocationName(string, 1);
      // At most one result is requested, and an empty list leaves the map unchanged.
      if (list.size() > 0) {
        Address address = list.get(0);
        double latitude = address.getLatitude();
        double longitude = address.getLongitude();
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        this.dialog.resetMapState();
        this.dialog.mapControl.setPosition(location, true);
        this.dialog.updateMap();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
