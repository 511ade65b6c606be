package sensor;

/**
 * The link to an external sensor.
 */
public class SensorLink {
}
