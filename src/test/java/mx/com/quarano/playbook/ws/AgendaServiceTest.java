/*
 * Sends new and moved plan entries to the server through AgendaService and checks that they stop
 * being listed as new locally. Entries come from the DAO's listing of new items and are wrapped in
 * a request with user and block. The request is posted as JSON, and the answer arrives through the
 * callback. A stopped server turns the answer into NO.
 */
package mx.com.quarano.playbook.ws;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import mx.com.quarano.playbook.PruebaBase;
import mx.com.quarano.playbook.dao.AgendaDAO;
import mx.com.quarano.playbook.model.Agenda;
import mx.com.quarano.playbook.model.Bloque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AgendaServiceTest extends PruebaBase {

    @Test
    public void newAndMovedEntriesReachTheServerAndAreNoLongerNew() throws Exception {
        AgendaDAO dao = AgendaDAO.obtenerInstancia(RuntimeEnvironment.getApplication());
        // Server-style timestamp with a T and a zone, unlike the minute-precision local format
        // used for the move below.
        String hoy = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date());
        Agenda delServidor = new Agenda();
        delServidor.setId(1001);
        delServidor.setCodigo("PT-001");
        delServidor.setStart(hoy);
        delServidor.setEnd(hoy);
        Bloque bloque = new Bloque();
        bloque.setId(1);
        bloque.setAgenda(Collections.singletonList(delServidor));
        dao.insertAgenda(Collections.singletonList(bloque));
        String ahora = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // Moving the server's entry 1001 makes it appear among the new entries, as the PT-001
        // received by the server shows.
        dao.updateAgenda(1001, "PT-001", ahora, 1);
        Agenda nueva = new Agenda();
        nueva.setId_bloque(1);
        nueva.setCodigo("PT-002");
        nueva.setStart(ahora);
        // An entry created on the device, with no id of its own.
        dao.insertAgendaNueva(nueva);

        RecibeMovilRequest req = new RecibeMovilRequest();
        req.setUser("ana");
        req.setBloque(1);
        req.setEventos(dao.selectAgendaNuevos());
        List<String> respuestas = new ArrayList<>();
        new AgendaService((status, mensaje) -> respuestas.add(status), sesion(), RuntimeEnvironment.getApplication())
                .guardaAgenda(new Gson().toJson(req));
        // The answer comes through the callback, so the test waits until a status has been
        // recorded.
        espera(() -> !respuestas.isEmpty());

        assertEquals("OK", respuestas.get(0));
        List<String> recibidas = new ArrayList<>();
        // Each event the server recorded is reduced to codigo, user and bloque; both carry the
        // request's user ana and block 1.
        for (JsonObject e : servidor.getAgendaRecibida()) {
            recibidas.add(e.get("codigo").getAsString() + " " + e.get("user").getAsString() + " " + e.get("bloque").getAsLong());
        }
        assertEquals(List.of("PT-001 ana 1", "PT-002 ana 1"), recibidas);
        // After an OK, the sent entries are no longer listed as new.
        assertTrue(dao.selectAgendaNuevos().isEmpty());
    }

    @Test
    public void anUnreachableServerAnswersNo() throws Exception {
        // With the server stopped the post fails, so the callback gets NO even for an empty JSON
        // body.
        servidor.detener();
        List<String> respuestas = new ArrayList<>();
        new AgendaService((status, mensaje) -> respuestas.add(status), sesion(), RuntimeEnvironment.getApplication())
                .guardaAgenda("{}");
        espera(() -> !respuestas.isEmpty());

        assertEquals(List.of("NO"), respuestas);
    }
}
