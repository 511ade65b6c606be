/*
 * Walks a GPX file once with an XmlPullParser and reports it through three abstract callbacks.
 * read() opens the file and sets up a namespace-aware parser; parse() keeps all per-track and
 * per-point state in locals. A track reaches onTrackStart at its first trkseg, or at its closing
 * tag if it has none, and only a track it accepts gets its points and onTrackEnd.
 */
package tracks;

import android.location.Location;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;

/**
 * Reads the tracks of a GPX file, as TrackWriter writes them, and hands each track and point to
 * the callbacks. Values a point lacks are 0.
 */
public abstract class TrackReader {

    final File file;

    /**
     * Only keeps the file; it is opened anew on each read().
     */
    public TrackReader(File file) {
        this.file = file;
    }

    /**
     * Called before the points of track number index (from 0); false skips that track.
     */
    public abstract boolean onTrackStart(int index, String name);

    /**
     * Called after the last point of a track that onTrackStart took.
     */
    public abstract void onTrackEnd();

    /**
     * Called for point number index of the track (from 0). time is in seconds since 1970,
     * distance in metres along the track from its first point. false stops the reading.
     */
    public abstract boolean onTrackPoint(int index, Location location, double time, double altitude,
            double distance, int heartRate, int cadence, int power, int calories);

    /**
     * Reads the whole file through the callbacks; false when it can't be read or parsed.
     */
    public boolean read() {
        try {
            InputStream in = new FileInputStream(file);
            try {
                XmlPullParser parser = Xml.newPullParser();
                // With namespaces processed, getName() returns local names, so hr, cad, power and
                // cal match whatever prefix their extension namespace has.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(in, null);
                parse(parser);
            } finally {
                in.close();
            }
            // Also true when onTrackPoint stopped the reading early.
            return true;
        } catch (IOException | XmlPullParserException e) {
            return false;
        }
    }

    void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        int track = -1;
        boolean inTrack = false;
        // started means onTrackStart was called for this track; taken is its answer, which gates
        // points and onTrackEnd.
        boolean started = false;
        boolean taken = false;
        String name = "";
        String text = "";
        int index = 0;
        double distance = 0.0;
        Location last = null;
        Location location = null;
        double time = 0.0;
        double altitude = 0.0;
        // Slots 0 to 3 hold hr, cad, power and cal of the current point.
        int[] values = new int[4];
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String tag = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                // Cleared at each opening tag, so a closing tag reads the text that followed the
                // latest opening tag.
                text = "";
                if (tag.equals("trk")) {
                    track++;
                    inTrack = true;
                    started = false;
                    taken = false;
                    name = "";
                    index = 0;
                    // Distance restarts per trk, not per trkseg, so it runs on across the gap
                    // between segments.
                    distance = 0.0;
                    last = null;
                } else if (inTrack && tag.equals("trkseg") && !started) {
                    started = true;
                    taken = onTrackStart(track, name);
                } else if (inTrack && tag.equals("trkpt")) {
                    location = new Location("gpx");
                    location.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "lat")));
                    location.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "lon")));
                    time = 0.0;
                    altitude = 0.0;
                    // Fresh values give 0 for whatever this point lacks, not the previous point's.
                    values = new int[4];
                }
            } else if (event == XmlPullParser.TEXT) {
                text = parser.getText().trim();
            } else if (event == XmlPullParser.END_TAG && inTrack) {
                // location is null outside a trkpt; a name inside a trkpt is ignored.
                if (location == null) {
                    if (tag.equals("name")) {
                        name = text;
                    } else if (tag.equals("trk")) {
                        inTrack = false;
                        // A track without trkseg is still offered, and gets onTrackEnd with no
                        // points.
                        if (!started) {
                            started = true;
                            taken = onTrackStart(track, name);
                        }
                        if (taken) {
                            onTrackEnd();
                        }
                    }
                } else if (tag.equals("ele")) {
                    altitude = Double.parseDouble(text);
                    location.setAltitude(altitude);
                } else if (tag.equals("time")) {
                    time = Instant.parse(text).toEpochMilli() / 1000.0;
                } else if (tag.equals("hr")) {
                    values[0] = Integer.parseInt(text);
                } else if (tag.equals("cad")) {
                    values[1] = Integer.parseInt(text);
                } else if (tag.equals("power")) {
                    values[2] = Integer.parseInt(text);
                } else if (tag.equals("cal")) {
                    values[3] = Integer.parseInt(text);
                } else if (tag.equals("trkpt")) {
                    // Example: points 120 m then 80 m apart report distances 0, 120 and 200.
                    if (last != null) {
                        distance += last.distanceTo(location);
                    }
                    last = location;
                    // index++ runs only when taken; a false answer returns at once, without
                    // onTrackEnd.
                    if (taken && !onTrackPoint(index++, location, time, altitude, distance, values[0], values[1],
                            values[2], values[3])) {
                        return;
                    }
                    location = null;
                }
            }
        }
    }
}
