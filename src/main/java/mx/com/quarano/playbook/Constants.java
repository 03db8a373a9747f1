/*
 * Geofence settings keyed under the app's own package name, plus a map of named coordinates that
 * the static block fills once, when the class loads.
 */
package mx.com.quarano.playbook;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

public final class Constants {

    public static final String PACKAGE_NAME = "mx.com.quarano.playbook";
    public static final String SHARED_PREFERENCES_NAME = PACKAGE_NAME + ".SHARED_PREFERENCES_NAME";
    public static final String GEOFENCES_ADDED_KEY = PACKAGE_NAME + ".GEOFENCES_ADDED_KEY";
    public static final long GEOFENCE_EXPIRATION_IN_HOURS = 12;
    /**
     * Same derivation as in Constantes: 12 hours gives 43,200,000 ms.
     */
    public static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS = GEOFENCE_EXPIRATION_IN_HOURS * 60 * 60 * 1000;
    public static final float GEOFENCE_RADIUS_IN_METERS = 300;

    public static final HashMap<String, LatLng> BAY_AREA_LANDMARKS = new HashMap<String, LatLng>();

    /**
     * Runs once, on first use of the class, and fills the map with two named points.
     */
    static
    {
        BAY_AREA_LANDMARKS.put("Circulo K", new LatLng(19.3362211, -99.1295052));

        BAY_AREA_LANDMARKS.put("Oficina", new LatLng(19.3323656, -99.1318822));
    }


    /**
     * Private constructor to prevent instantiation.
     */
    private Constants() {}
}
