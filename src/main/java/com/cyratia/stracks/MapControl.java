package com.cyratia.stracks;

import android.location.Location;

import java.util.ArrayList;

import maps.MapView;

/**
 * The map page's state: the position it follows, the points of the loaded track and the cached
 * elevation; each change is drawn by invalidating the map view.
 */
class MapControl {
  final MapView mapView;
  final ArrayList<Location> track = new ArrayList<>();
  Location position;
  /** -9999.0 marks "not read yet", as for the readings. */
  double elevation = -9999.0;

  MapControl(MapView mapView) {
    this.mapView = mapView;
  }

  void setPosition(Location location, boolean center) {
    position = location;
    if (center) {
      mapView.centerOn(location, -1, 0);
    }
    update();
  }

  synchronized void addPoint(Location location) {
    track.add(location);
  }

  synchronized void reset() {
    track.clear();
  }

  void clearElevation() {
    elevation = -9999.0;
  }

  void update() {
    mapView.postInvalidate();
  }

  void redraw() {
    update();
  }

  void refreshTrack() {
    update();
  }

  void refreshTiles() {
    update();
  }

  void reload() {
    update();
  }
}
