/*
 * Checks that GeofenceErrorMessages.getErrorString turns each of three Play services geofence
 * status codes into its Spanish text, read through the application context. A code outside them
 * falls back to the unknown-error text.
 */
package mx.com.quarano.playbook;

import android.content.Context;

import com.google.android.gms.location.GeofenceStatusCodes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class GeofenceErrorMessagesTest extends PruebaBase {

    @Test
    public void knownCodesGiveTheirTextAndAnyOtherCodeTheUnknownErrorText() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("El servicio de geocercas no está disponible en este momento. Verifique que la ubicación esté activada.",
                GeofenceErrorMessages.getErrorString(c, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
        assertEquals("La aplicación tiene registradas demasiadas geocercas.",
                GeofenceErrorMessages.getErrorString(c, GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES));
        assertEquals("Se han registrado demasiadas solicitudes pendientes de geocercas.",
                GeofenceErrorMessages.getErrorString(c, GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS));
        // 12345 matches none of the listed status codes.
        assertEquals("Ocurrió un error desconocido con las geocercas.",
                GeofenceErrorMessages.getErrorString(c, 12345));
    }
}
