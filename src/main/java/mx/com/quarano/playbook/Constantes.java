/*
 * Shared constants: refresh intervals in milliseconds, codes for check-in and check-out events,
 * geofence settings, chart color arrays and file and directory names. Fields of an interface are
 * implicitly public, static and final, so the modifiers on the later lines change nothing.
 */
package mx.com.quarano.playbook;

import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

public interface Constantes {

    /**
     * Milliseconds: 60000 is one minute, 120000 two and 300000 five.
     */
    long INTERVAL_ONE_MINUTES = 60000;
    long INTERVAL_TWO_MINUTES = 120000;
    long INTERVAL_FIVE_MINUTES = 300000;
    /**
     * Prefix for the two keys below, so they differ from the same-named keys in Constants, which
     * use a different prefix.
     */
    public static final String PACKAGE_NAME = "com.google.android.gms.location.Geofence";
    /**
     * Event type codes 1 to 4, one per kind of check.
     */
    public static final int CHECK_IN = 1;
    public static final int CHECK_OUT = 2;
    public static final int CHECK_OUT_NO_EFECTIVO = 3;
    public static final int CHECK_ACCION_COMPLEMENTARIA = 4;
    public static final String SHARED_PREFERENCES_NAME = PACKAGE_NAME + ".SHARED_PREFERENCES_NAME";
    public static final String GEOFENCES_ADDED_KEY = PACKAGE_NAME + ".GEOFENCES_ADDED_KEY";
    public static final long GEOFENCE_EXPIRATION_IN_HOURS = 12;
    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms; it is computed in long because the hours constant is
     * long.
     */
    public static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS = GEOFENCE_EXPIRATION_IN_HOURS * 60 * 60 * 1000;
    /**
     * 50 m, compared with 300 m in Constants.
     */
    public static final float GEOFENCE_RADIUS_IN_METERS = 50;
    /**
     * ColorTemplate.rgb turns each hex string into a packed int color for MPAndroidChart; the pie
     * array holds two colors and each bar array holds one.
     */
    public static final int[] PIE_COLORS = {
            ColorTemplate.rgb("#4CAF50"), ColorTemplate.rgb("#B71C1C")
    };

    public static final int[] BAR_COLORS_TOTALES = {
            ColorTemplate.rgb("#FFAB00")
    };

    public static final int[] BAR_COLORS_REALIZADOS = {
            ColorTemplate.rgb("#8f0d36")
    };

    public static final int[] BAR_COLORS_AZUL = {
            ColorTemplate.rgb("#304FFE")
    };

    public static final int[] BAR_COLORS_VERDE = {
            ColorTemplate.rgb("#4CAF50")
    };

    public static final int[] HOLO_GREEN_DARK = {
            ColorTemplate.rgb("#669900")
    };

    public static final int[] BAR_COLORS_ROJO = {
            ColorTemplate.rgb("#F44336")
    };
    public static final int[] BAR_COLORS_AMARILLO = {
            ColorTemplate.rgb("#FFEB3B")
    };

    public static final int[] BAR_COLORS_GRIS = {
            ColorTemplate.rgb("#9E9E9E")
    };

    /**
     * The reference is final but the map stays mutable; nothing in this interface puts entries in
     * it.
     */
    public static HashMap<String, LatLng> BAY_AREA_LANDMARKS = new HashMap<String, LatLng>();


    /**
     * Names of files and folders for the app's "opem" data, with tickets split into "in" and "out"
     * folders.
     */
    public static final String OPEM_DIRECTORY = "opem";
    public static final String USUARIO_FILE = "usuario.opem";
    public static final String ACTIVIDADES_FILE = "actividades.opem";
    public static final String TICKETS_DIRECTORY = "tickets";
    public static final String IN_DIRECTORY = "in";
    public static final String OUT_DIRECTORY = "out";
}
