/*
 * Checks that the repository writes a ticket and the user's credentials as JSON files under opem
 * on external storage, and reports each write through its callback in order. The ticket file is
 * named from the point id plus a millisecond timestamp.
 */
package mx.com.quarano.playbook.repository;

import android.os.Environment;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.PruebaBase;
import mx.com.quarano.playbook.model.TicketRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AlmacenaActividadRepositoryTest extends PruebaBase {

    @Test
    public void ticketAndUserDataAreWrittenUnderExternalStorageOpem() throws Exception {
        List<String> respuestas = new ArrayList<>();
        // Status and message are joined into one string so that the sequence of callbacks can be
        // compared whole.
        AlmacenaActividadRepository repositorio = new AlmacenaActividadRepository((s, m) -> respuestas.add(s + ": " + m));
        TicketRequest ticket = new TicketRequest();
        ticket.setPunto(7);
        long antes = System.currentTimeMillis();
        repositorio.guardaTicket(ticket);
        repositorio.guardaDatosUsaurio("ana", "ana123");

        assertEquals(List.of("SI: Nuevo directorio.", "SI: Datos del usuario."), respuestas);
        File raiz = Environment.getExternalStorageDirectory();
        File[] tickets = new File(raiz, "opem/out/tickets").listFiles();
        assertEquals(1, tickets.length);
        String nombre = tickets[0].getName();
        assertTrue(nombre.matches("7_\\d+\\.opem"));
        // Drops the leading "7_" and the trailing ".opem" to leave the timestamp, which must not
        // predate the call; for example, 7_123.opem yields 123.
        assertTrue(Long.parseLong(nombre.substring(2, nombre.length() - 5)) >= antes);
        assertEquals(7, new JSONObject(new String(Files.readAllBytes(tickets[0].toPath()))).getLong("punto"));
        JSONObject usuario = new JSONObject(new String(Files.readAllBytes(new File(raiz, "opem/in/usuario.opem").toPath())));
        assertEquals("ana", usuario.getString("user"));
        // The stored password is compared with a fixed expected string rather than with the plain
        // "ana123" passed in.
        assertEquals("e825117cb8e90ff118e23360a86129ddc7bb88415e5fd546056eb3e6effda3d9", usuario.getString("password"));
    }
}
