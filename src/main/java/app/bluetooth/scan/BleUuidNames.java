package app.bluetooth.scan;

import java.util.HashMap;

/**
 * Names of the Bluetooth SIG GATT services, keyed by their 128-bit UUID string in lower case.
 */
public class BleUuidNames {

    static final HashMap<String, String> names = new HashMap<>();

    static {
        names.put("00001800-0000-1000-8000-00805f9b34fb", "Generic Access");
        names.put("00001801-0000-1000-8000-00805f9b34fb", "Generic Attribute");
        names.put("00001809-0000-1000-8000-00805f9b34fb", "Health Thermometer");
        names.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information");
        names.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate");
        names.put("0000180f-0000-1000-8000-00805f9b34fb", "Battery Service");
        names.put("00001816-0000-1000-8000-00805f9b34fb", "Cycling Speed and Cadence");
        names.put("00001818-0000-1000-8000-00805f9b34fb", "Cycling Power");
    }

    /**
     * Number of known service names.
     */
    public static final int count = names.size();

    /**
     * Returns the service name for uuid, or defaultName when it is not known.
     */
    public static String lookup(String uuid, String defaultName) {
        String name = names.get(uuid.toLowerCase());
        return name == null ? defaultName : name;
    }
}
