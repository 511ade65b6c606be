package com.cyratia.stracks;

import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

/**
 * State of the screen: the page shown, edit mode, display lock, the map's position; the buttons and
 * gestures run their mapped actions through buttonAction.
 */
public abstract class sTracksLayout extends sTracksDialog {
    int currentPage;
    int[] pageFieldCounts = new int[9];
    boolean editMode;
    boolean locked;
    Location currentLocation;
    Location lastLocation;
    View busyIndicator;
    String mapInfoText = "";

    /**
     * Runs the action mapped to press slot n (see pressNames).
     */
    void buttonAction(int n) {
        handleAction(pressActions[n]);
    }

    void rotateMap(int degrees) {
        mapView.setRotation(degrees);
        mapView.postInvalidate();
    }

    /**
     * A click centres the map on the current or last location (DeferredTask kind 9); a double tap
     * zooms in at the tapped point (DelayedPostTask).
     */
    class MapCenterAction implements View.OnClickListener, View.OnTouchListener {
        final sTracksLayout outer = sTracksLayout.this;
        long lastTap;

        public void onClick(View view) {
            handler.post(new DeferredTask(this));
        }

        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getEventTime() - lastTap < 300) {
                    new DelayedPostTask(this, (int) event.getY(), (int) event.getX()).start();
                }
                lastTap = event.getEventTime();
            }
            return false;
        }
    }
}
