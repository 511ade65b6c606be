/*
 * Maps the standard GATT characteristic UUIDs to readable names. The public constants hold the
 * lower-case UUID strings, and the static block keys the map by those same constants. lookup
 * lower-cases its argument before reading the map, so a UUID given in any case matches.
 */
package app.bluetooth.scan;

import java.util.HashMap;

/**
 * Names of the Bluetooth SIG GATT characteristics, keyed by their 128-bit UUID string in lower
 * case.
 */
public class GattCharacteristicNames {

    public static final String DEVICE_NAME = "00002a00-0000-1000-8000-00805f9b34fb";
    public static final String TEMPERATURE_MEASUREMENT = "00002a1c-0000-1000-8000-00805f9b34fb";
    public static final String BATTERY_LEVEL = "00002a19-0000-1000-8000-00805f9b34fb";
    public static final String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
    public static final String BODY_SENSOR_LOCATION = "00002a38-0000-1000-8000-00805f9b34fb";
    public static final String CSC_MEASUREMENT = "00002a5b-0000-1000-8000-00805f9b34fb";
    public static final String CYCLING_POWER_MEASUREMENT = "00002a63-0000-1000-8000-00805f9b34fb";

    /**
     * Filled once when the class loads, and only with the constants above, so every key is lower
     * case.
     */
    static final HashMap<String, String> names = new HashMap<>();

    static {
        names.put(DEVICE_NAME, "Device Name");
        names.put(TEMPERATURE_MEASUREMENT, "Temperature Measurement");
        names.put(BATTERY_LEVEL, "Battery Level");
        names.put(HEART_RATE_MEASUREMENT, "Heart Rate Measurement");
        names.put(BODY_SENSOR_LOCATION, "Body Sensor Location");
        names.put(CSC_MEASUREMENT, "CSC Measurement");
        names.put(CYCLING_POWER_MEASUREMENT, "Cycling Power Measurement");
    }

    /**
     * Returns the characteristic name for uuid, or defaultName when it is not known.
     */
    public static String lookup(String uuid, String defaultName) {
        // Lower-casing lets "00002A37-0000-1000-8000-00805F9B34FB" find the "00002a37-…" key; a
        // null uuid throws NullPointerException here instead of giving defaultName.
        String name = names.get(uuid.toLowerCase());
        return name == null ? defaultName : name;
    }
}
