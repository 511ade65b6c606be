package tracks;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;

/**
 * Writes tracks to a GPX file, each from beginTrack to endTrack. The file is complete after each
 * endTrack; the next beginTrack adds its track to the same file. Heart rate, cadence, power and
 * calories go into each point's extensions, as TrackReader reads them.
 */
public class TrackWriter {

    static final String FOOTER = "</gpx>\n";

    final File file;
    BufferedWriter out;
    boolean started = false;

    public TrackWriter(File file) {
        this.file = file;
    }

    /**
     * Starts a track; description and type may be null to leave them out. A file that holds
     * tracks already gets this one added.
     */
    public void beginTrack(String name, String description, String type) {
        try {
            if (started || file.length() > 0) {
                // Takes off the closing tag that endTrack wrote, so the track goes into the same gpx.
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                raf.setLength(raf.length() - FOOTER.length());
                raf.close();
                open(true);
            } else {
                open(false);
                out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<gpx version=\"1.1\" creator=\"TrackWriter\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n");
                started = true;
            }
            out.write("<trk><name>" + escape(name) + "</name>");
            if (description != null) {
                out.write("<desc>" + escape(description) + "</desc>");
            }
            if (type != null) {
                out.write("<type>" + escape(type) + "</type>");
            }
            out.write("<trkseg>\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writePoint(TrackPoint point) {
        StringBuilder text = new StringBuilder();
        text.append("<trkpt lat=\"").append(point.location.getLatitude()).append("\" lon=\"")
                .append(point.location.getLongitude()).append("\">");
        if (point.location.hasAltitude()) {
            text.append("<ele>").append(point.location.getAltitude()).append("</ele>");
        }
        if (point.time > 0) {
            text.append("<time>").append(Instant.ofEpochMilli(Math.round(point.time * 1000))).append("</time>");
        }
        text.append("<extensions><hr>").append(point.heartRate).append("</hr><cad>").append(point.cadence)
                .append("</cad><power>").append(point.power).append("</power><cal>").append(point.calories)
                .append("</cal></extensions></trkpt>\n");
        try {
            out.write(text.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Ends the track and closes the file.
     */
    public void endTrack() {
        try {
            out.write("</trkseg></trk>\n" + FOOTER);
            out.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void open(boolean append) throws IOException {
        out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8));
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
