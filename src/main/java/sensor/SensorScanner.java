package sensor;

/**
 * Searches for sensors.
 */
public class SensorScanner {
}
