/*
 * Checks that NotificacionesService stores only notifications newer than those already held,
 * marked unread, and answers NO when the reply holds none. The first test seeds a read
 * notification with id 2, so the server's list is filtered against it. The second points the
 * service at the points endpoint through a system property, which answers without notifications.
 */
package mx.com.quarano.playbook.ws;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mx.com.quarano.playbook.PruebaBase;
import mx.com.quarano.playbook.dao.NotificacionesDAO;
import mx.com.quarano.playbook.model.Notificacion;

import static org.junit.Assert.assertEquals;

public class NotificacionesServiceTest extends PruebaBase {

    @Test
    public void onlyNotificationsAboveTheHighestStoredIdAreStoredUnread() throws Exception {
        NotificacionesDAO dao = NotificacionesDAO.obtenerInstancia(RuntimeEnvironment.getApplication());
        Notificacion leida = new Notificacion();
        leida.setId(2);
        leida.setTitulo("Cambio de ruta");
        leida.setLeido("1");
        // Id 2 becomes the highest stored id, so server notifications up to id 2 are skipped and
        // this row keeps its read flag 1.
        dao.insertNotificaciones(Collections.singletonList(leida));

        List<String> respuestas = new ArrayList<>();
        new NotificacionesService((status, mensaje) -> respuestas.add(status))
                .getNotificaciones(RuntimeEnvironment.getApplication(), "ana", sesion());
        espera(() -> !respuestas.isEmpty());

        assertEquals("OK", respuestas.get(0));
        List<String> guardadas = new ArrayList<>();
        for (Notificacion n : dao.selectNotificaciones()) {
            guardadas.add(n.getId() + " " + n.getTitulo() + " " + n.getLeido());
        }
        // Only id 3 is above the stored maximum, and it is stored with leido 0.
        assertEquals(List.of("2 Cambio de ruta 1", "3 Inventario de fin de año 0"), guardadas);
    }

    @Test
    public void aReplyWithoutNotificationsAnswersNo() throws Exception {
        // The points service answers OK, with no notifications in its body.
        System.setProperty("playbook.servidor", servidor.url() + "puntos?x=");
        List<String> respuestas = new ArrayList<>();
        new NotificacionesService((status, mensaje) -> respuestas.add(status))
                .getNotificaciones(RuntimeEnvironment.getApplication(), "ana", sesion());
        espera(() -> !respuestas.isEmpty());

        assertEquals(List.of("NO"), respuestas);
    }
}
