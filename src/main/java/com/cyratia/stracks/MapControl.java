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
    mapView.track = track;
  }

  void setPosition(Location location, boolean center) {
    position = location;
    if (center) {
      mapView.centerOn(location, -1, 0);
    }
    update();
  }

  void addPoint(Location location) {
    synchronized (track) {
      track.add(location);
    }
  }

  void clearTrack() {
    synchronized (track) {
      track.clear();
    }
  }

  /**
   * Centres the map on the start of the track, if there is one.
   */
  void reset() {
    synchronized (track) {
      if (!track.isEmpty()) {
        mapView.centerOn(track.get(0), -1, 0);
      }
    }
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
