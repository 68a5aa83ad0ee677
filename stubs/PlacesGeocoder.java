/*
 * Stand-in for the geocoding service behind android.location.Geocoder, which cannot be had: a
 * Robolectric shadow, named in robolectric.properties, that answers with the address of the
 * nearest place in stubs/places.tsv (latitude, longitude, address line), or with nothing when no
 * place lies within 50 km.
 */
package stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class PlacesGeocoder {
    private static final double MAX_KM = 50;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        String[] nearest = null;
        double best = MAX_KM;
        for (String line : Files.readAllLines(Paths.get("stubs/places.tsv"))) {
            String[] place = line.split("\t");
            double km = distanceKm(latitude, longitude, Double.parseDouble(place[0]), Double.parseDouble(place[1]));
            if (km <= best) {
                best = km;
                nearest = place;
            }
        }
        List<Address> found = new ArrayList<>();
        if (nearest != null && maxResults > 0) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(Double.parseDouble(nearest[0]));
            address.setLongitude(Double.parseDouble(nearest[1]));
            address.setAddressLine(0, nearest[2]);
            found.add(address);
        }
        return found;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }
}
