package sensor;

/**
 * Watches the sensors for readings.
 */
public class SensorMonitor {
}
