package stubs;

import android.location.Address;
import android.location.Geocoder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the geocoding service, which can't be had: a Robolectric shadow of Geocoder (Robolectric's
 * own leaves the synchronous name search of SDK 35 to the system, which never answers). It answers from
 * a plain address file, one address a line as text;latitude;longitude: the name search with the lines
 * that contain every word asked, the look-up with the lines nearest the point. Without a file it finds
 * nothing. launch.Launch installs it with the file of -Dlaunch.addresses=FILE.
 */
@Implements(Geocoder.class)
public class Geocoding {
    public static File file;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int max) throws IOException {
        List<Address> addresses = read();
        double scale = Math.cos(Math.toRadians(latitude));
        addresses.sort(Comparator.comparingDouble(address -> Math.hypot(address.getLatitude() - latitude,
                (address.getLongitude() - longitude) * scale)));
        return addresses.subList(0, Math.min(max, addresses.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int max) throws IOException {
        List<Address> found = new ArrayList<>();
        for (Address address : read()) {
            String text = address.getAddressLine(0).toLowerCase(Locale.ROOT);
            boolean matches = true;
            for (String word : name.toLowerCase(Locale.ROOT).split("[\\s,]+")) {
                matches &= text.contains(word);
            }
            if (matches && found.size() < max) {
                found.add(address);
            }
        }
        return found;
    }

    static List<Address> read() throws IOException {
        List<Address> addresses = new ArrayList<>();
        if (file == null) {
            return addresses;
        }
        for (String line : Files.readAllLines(file.toPath())) {
            String[] parts = line.split(";");
            if (parts.length == 3) {
                Address address = new Address(Locale.getDefault());
                address.setAddressLine(0, parts[0].trim());
                address.setLatitude(Double.parseDouble(parts[1].trim()));
                address.setLongitude(Double.parseDouble(parts[2].trim()));
                addresses.add(address);
            }
        }
        return addresses;
    }
}
