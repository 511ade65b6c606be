package geo;

import android.location.Location;

import tracks.TrackPoint;

/**
 * Thins out runs of track points (Douglas-Peucker): a point stays when it lies more than tolerance
 * metres off the line between the points kept on each side of it. The first and last points of a
 * run always stay.
 */
public class Simplifier {

    static final double EARTH_RADIUS = 6371000.0;

    final TrackPoint[] points;
    final double tolerance;

    /**
     * points is the buffer that the runs are read from.
     */
    public Simplifier(TrackPoint[] points, double tolerance) {
        this.points = points;
        this.tolerance = tolerance;
    }

    /**
     * Simplifies points 0 to count - 1, writes the indices of the kept ones in order to indices and
     * returns how many were kept.
     */
    public int simplify(int[] indices, int count) {
        boolean[] keep = new boolean[count];
        if (count > 0) {
            keep[0] = true;
            keep[count - 1] = true;
        }
        // Pairs of first and last index of the parts still to split.
        int[] stack = new int[2 * count + 2];
        int top = 0;
        if (count > 2) {
            stack[top++] = 0;
            stack[top++] = count - 1;
        }
        while (top > 0) {
            int last = stack[--top];
            int first = stack[--top];
            int farthest = -1;
            double maxOffset = tolerance;
            for (int i = first + 1; i < last; i++) {
                double offset = offset(points[i].location, points[first].location, points[last].location);
                if (offset > maxOffset) {
                    maxOffset = offset;
                    farthest = i;
                }
            }
            if (farthest >= 0) {
                keep[farthest] = true;
                stack[top++] = first;
                stack[top++] = farthest;
                stack[top++] = farthest;
                stack[top++] = last;
            }
        }
        int kept = 0;
        for (int i = 0; i < count; i++) {
            if (keep[i]) {
                indices[kept++] = i;
            }
        }
        return kept;
    }

    /**
     * Distance in metres of p from the segment from a to b, on a flat projection around a.
     */
    static double offset(Location p, Location a, Location b) {
        double scale = Math.cos(Math.toRadians(a.getLatitude()));
        double px = Math.toRadians(p.getLongitude() - a.getLongitude()) * scale * EARTH_RADIUS;
        double py = Math.toRadians(p.getLatitude() - a.getLatitude()) * EARTH_RADIUS;
        double bx = Math.toRadians(b.getLongitude() - a.getLongitude()) * scale * EARTH_RADIUS;
        double by = Math.toRadians(b.getLatitude() - a.getLatitude()) * EARTH_RADIUS;
        double length = bx * bx + by * by;
        double t = length == 0.0 ? 0.0 : Math.max(0.0, Math.min(1.0, (px * bx + py * by) / length));
        return Math.hypot(px - t * bx, py - t * by);
    }
}
