package com.cyratia.stracks;

/**
 * A track open with a callback that found the loader busy; AccountTask kind 1 retries it.
 */
class CourseCallback {
  final TrackLoader loader;

  CourseCallback(TrackLoader loader) {
    this.loader = loader;
  }
}
