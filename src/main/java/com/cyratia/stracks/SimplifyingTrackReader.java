/*
 * Reads a track file and writes a thinned copy. Incoming points are buffered in points, and each
 * time the buffer fills, and again at the end of each track, the simplifier picks which buffered
 * points to keep. The kept points are written in order under the given name. Counts of points read
 * and written accumulate across tracks and are reported at each track end.
 */
package com.cyratia.stracks;

import android.location.Location;

import geo.Simplifier;
import tracks.TrackPoint;
import tracks.TrackReader;
import tracks.TrackWriter;

import java.io.File;

class SimplifyingTrackReader extends TrackReader {
  String name;
  int pending;
  Simplifier simplifier;
  final sTracksTrack track;
  TrackWriter writer;
  int pointsRead;
  int pointsWritten;
  /**
   * simplify fills indices with positions into points and returns how many of them are valid, and
   * only that many are written.
   */
  int[] indices;
  TrackPoint[] points;

  SimplifyingTrackReader(sTracksTrack track, File file, TrackWriter trackWriter, String name, Simplifier simplifier, int[] indices, TrackPoint[] points) {
    super(file);
    this.pointsRead = 0;
    this.pointsWritten = 0;
    this.pending = 0;
    this.track = track;
    this.writer = trackWriter;
    this.name = name;
    this.simplifier = simplifier;
    this.indices = indices;
    this.points = points;
  }

  @Override
  public boolean onTrackStart(int index, String trackName) {
    this.pending = 0;
    this.writer.beginTrack(this.name, null, null);
    return true;
  }

  @Override
  public void onTrackEnd() {
    int count = this.simplifier.simplify(this.indices, this.pending);
    for (int k = 0; k < count; k++) {
      this.writer.writePoint(this.points[this.indices[k]]);
    }
    this.writer.endTrack();
    this.pointsWritten += count;
    this.track.showMessage("simplify: " + this.pointsRead + " ---> " + this.pointsWritten);
  }

  @Override
  public boolean onTrackPoint(int index, Location location, double time, double altitude, double distance, int hr, int cad, int power, int cal) {
    this.pointsRead++;
    // Each chunk is simplified on its own; for example, with a 500-point buffer, 1200 points
    // become chunks of 500, 500 and 200, and the last chunk is flushed at track end.
    this.points[this.pending++] = new TrackPoint(0, location, time, distance, hr, cad, power, cal);
    // Flush a simplified chunk once the buffer is full
    if (this.pending == this.points.length) {
      int count = this.simplifier.simplify(this.indices, this.pending);
      for (int k = 0; k < count; k++) {
        this.writer.writePoint(this.points[this.indices[k]]);
      }
      this.pointsWritten += count;
      this.pending = 0;
    }
    return true;
  }
}
