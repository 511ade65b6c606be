package tracks;

import android.location.Location;

/**
 * One point of a track with the readings taken there.
 */
public class TrackPoint {

    /**
     * 0 for a plain track point.
     */
    public final int type;
    public final Location location;
    /**
     * Seconds since 1970-01-01 UTC; 0 when not known.
     */
    public final double time;
    /**
     * Metres from the start of the track.
     */
    public final double distance;
    public final int heartRate;
    public final int cadence;
    public final int power;
    public final int calories;

    public TrackPoint(int type, Location location, double time, double distance, int heartRate, int cadence,
            int power, int calories) {
        this.type = type;
        this.location = location;
        this.time = time;
        this.distance = distance;
        this.heartRate = heartRate;
        this.cadence = cadence;
        this.power = power;
        this.calories = calories;
    }
}
