package com.cyratia.stracks;

import android.location.Geocoder;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import dialog.DialogBuilder;
import geo.SrtmMatrix;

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
    Geocoder geocoder;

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
     * The zoom dialog: a seek bar in tenths of a zoom level (ZoomSeekListener).
     */
    void showZoomDialog() {
        DialogBuilder dialog = new DialogBuilder(this, "Zoom");
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView label = dialog.createTextView();
        SeekBar bar = new SeekBar(this);
        bar.setMax(180);
        bar.setOnSeekBarChangeListener(new ZoomSeekListener(this, dialog, label));
        bar.setProgress(mapView.getZoomLevel() * 10);
        box.addView(label);
        box.addView(bar);
        dialog.setView(box);
        dialog.setNegativeButton(labelCancel, null);
        dialog.show();
    }

    /**
     * Asks for street and city and centres the map on the address found (GeocodeListener).
     */
    void showAddressSearch() {
        DialogBuilder dialog = new DialogBuilder(this, labelSearch);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        EditText street = dialog.createEditText();
        street.setHint(labelStreet);
        EditText city = dialog.createEditText();
        city.setHint(labelCity);
        box.addView(street);
        box.addView(city);
        dialog.setView(box);
        dialog.setPositiveButton(labelOk, new GeocodeListener(this, street, city, geocoder));
        dialog.setNegativeButton(labelCancel, null);
        dialog.show();
    }

    /**
     * Shows the address of the map's centre (AddressLookupTask).
     */
    void showAddress() {
        DialogBuilder dialog = new DialogBuilder(this, labelAddress);
        TextView text = dialog.createTextView();
        dialog.setView(text);
        dialog.setPositiveButton(labelOk, null);
        dialog.show();
        new AddressLookupTask(this, mapCenter(), text).start();
    }

    /**
     * Deletes the SRTM file of the map's centre, or downloads it when it is not there (DownloadTask).
     */
    void toggleElevationData() {
        Location center = mapCenter();
        int latitude = (int) Math.floor(center.getLatitude());
        int longitude = (int) Math.floor(center.getLongitude());
        String name = format("%s%02d%s%03d.hgt", latitude < 0 ? "S" : "N", Math.abs(latitude),
                longitude < 0 ? "W" : "E", Math.abs(longitude));
        new DownloadTask(this, new File(homeDir, "srtm/" + name), new SrtmMatrix()).start();
    }

    Location mapCenter() {
        return mapView.locationAt(mapView.getHeight() / 2, mapView.getWidth() / 2);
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
