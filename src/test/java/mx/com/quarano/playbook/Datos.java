/*
 * Static helpers shared by the screen tests. app() returns the Robolectric application that every
 * DAO is given as its context. entra signs in through the app's LoginService and waits for its
 * callback. ticket stores a ticket and its details and returns the stored id.
 */
package mx.com.quarano.playbook;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.dao.TicketDAO;
import mx.com.quarano.playbook.dao.TicketDetalleDAO;
import mx.com.quarano.playbook.model.DetalleTicket;
import mx.com.quarano.playbook.model.LoginRequest;
import mx.com.quarano.playbook.model.Ticket;
import mx.com.quarano.playbook.ws.LoginService;

import static org.junit.Assert.assertEquals;

/** Data the screen tests store through the app's own sign-in and DAOs. */
final class Datos {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Datos() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void entra(String usuario, String password) throws Exception {
        LoginRequest req = new LoginRequest();
        req.setUsuario(usuario);
        req.setPassword(password);
        List<String> estado = new ArrayList<>();
        // The callback appends the result to a list because a lambda can only capture an
        // effectively final variable.
        new LoginService((result, mensaje) -> estado.add(result)).login(app(), req, SessionBean.getInstance());
        // If the callback never arrives, espera fails the test once its time limit passes.
        PruebaBase.espera(() -> !estado.isEmpty());
        // Only "OK" is accepted, so a failed sign-in stops the test here, before any screen is
        // opened.
        assertEquals("OK", estado.get(0));
    }

    /** Stores a ticket of the point and activity with one unsent detail per action; returns its id. */
    static long ticket(long punto, long actividad, int estatus, int sincronizado, long... acciones) {
        Ticket ticket = new Ticket();
        ticket.setPunto_id(punto);
        ticket.setActividad_id(actividad);
        ticket.setId_estatus(estatus);
        ticket.setSincronizado(sincronizado);
        TicketDAO.obtenerInstancia(app()).insertTicket(ticket);
        // The id is read back by point and activity, so callers pass a distinct pair for each
        // ticket in a test.
        long id = TicketDAO.obtenerInstancia(app()).selectTicket(punto, actividad).getId();
        List<DetalleTicket> detalles = new ArrayList<>();
        // With no actions, an empty detail list is stored.
        for (long accion : acciones) {
            DetalleTicket detalle = new DetalleTicket();
            detalle.setAccion(accion);
            detalle.setRespuesta("r");
            detalles.add(detalle);
        }
        TicketDetalleDAO.obtenerInstancia(app()).insertDetalleTicket(detalles, id);
        return id;
    }
}
