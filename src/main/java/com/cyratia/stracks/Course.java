package com.cyratia.stracks;

/**
 * A track open that found the loader busy; AccountTask kind 0 retries it.
 */
class Course {
  final TrackLoader loader;

  Course(TrackLoader loader) {
    this.loader = loader;
  }
}
