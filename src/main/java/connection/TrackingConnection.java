package connection;

/**
 * The connection a server request may share with live tracking.
 */
public class TrackingConnection {
}
