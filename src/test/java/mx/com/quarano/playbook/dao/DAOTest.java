/*
 * Exercises the local DAOs against the Robolectric application context, focusing on how each one
 * treats repeated data. Tracking points reject an exact repeat. A ticket for the same point and
 * activity replaces the stored one. A plan entry update overwrites its code. Re-inserting a
 * frequency list replaces the rows of the blocks it names. Each test builds model objects through
 * small helpers, writes them, and reads back through the same DAO's select methods.
 */
package mx.com.quarano.playbook.dao;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mx.com.quarano.playbook.PruebaBase;
import mx.com.quarano.playbook.model.Agenda;
import mx.com.quarano.playbook.model.Bloque;
import mx.com.quarano.playbook.model.Frecuencia;
import mx.com.quarano.playbook.model.Rastreo;
import mx.com.quarano.playbook.model.Ticket;
import mx.com.quarano.playbook.model.Usuario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DAOTest extends PruebaBase {

    /**
     * Robolectric's application context, from which every DAO in these tests is obtained.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Only the user id, date and time vary, so two calls with the same three arguments give rows
     * that are otherwise identical.
     */
    private static Rastreo rastreo(long usuarioId, String fecha, String hora) {
        Usuario usuario = new Usuario();
        usuario.setId(usuarioId);
        return new Rastreo(0, usuario, fecha, hora, "19.43", "-99.13", "2240", "GPS", "0", "", "90", "4", "8", "", 0, 0, "");
    }

    @Test
    public void trackingKeepsEveryPointOfTheDayAndListsThemPerUser() throws Exception {
        RastreoDAO dao = RastreoDAO.obtenerInstancia(app);
        assertTrue(dao.insert(rastreo(10, "2026-12-17", "09:00")));
        assertTrue(dao.insert(rastreo(10, "2026-12-17", "09:05")));
        assertTrue(dao.insert(rastreo(11, "2026-12-17", "09:00")));
        // Same user, date and time as the second insert, so the DAO refuses it and the total stays
        // at three rows.
        assertFalse(dao.insert(rastreo(10, "2026-12-17", "09:05")));

        // User 10 has the 09:00 and 09:05 points and user 11's is excluded, while the unsent
        // listing spans every user and counts all three.
        assertEquals(2, dao.getAllForIdUsuario(10, false).size());
        assertEquals(3, dao.getAllForEnviado(false).size());
    }

    @Test
    public void aSecondTicketOfThePointAndActivityReplacesTheStoredOne() {
        Ticket ticket = new Ticket();
        ticket.setPunto_id(5);
        ticket.setActividad_id(2);
        ticket.setFecha_realizo("2026-12-16 10:00");
        TicketDAO.obtenerInstancia(app).insertTicket(ticket);
        // The same point 5 and activity 2 are kept and only the date changes, so this insert
        // overwrites the earlier row and leaves one pending ticket.
        ticket.setFecha_realizo("2026-12-17 11:00");
        TicketDAO.obtenerInstancia(app).insertTicket(ticket);

        assertEquals(1, TicketDAO.obtenerInstancia(app).selectTicketsPendientes().size());
        assertEquals("2026-12-17 11:00", TicketDAO.obtenerInstancia(app).selectTicket(5, 2).getFecha_realizo());
    }

    @Test
    public void planEntryUpdateStoresTheNewCodigo() {
        Agenda agenda = new Agenda();
        agenda.setId(7);
        agenda.setCodigo("PT-001");
        agenda.setStart("2026-12-17 09:00");
        Bloque bloque = new Bloque();
        bloque.setId(1);
        bloque.setAgenda(Collections.singletonList(agenda));
        PlanTrabajoDAO dao = PlanTrabajoDAO.obtenerInstancia(app);
        dao.insertAgenda(Collections.singletonList(bloque));
        // Targets entry id 7, inserted above through its block, so the single stored entry
        // afterwards carries PT-003.
        dao.updateAgenda(7, "PT-003", "2026-12-18 00:00", 1);

        assertEquals("PT-003", dao.selectAgenda().get(0).getCodigo());
    }

    private static Frecuencia frecuencia(long bloque, int dia) {
        Frecuencia frecuencia = new Frecuencia();
        frecuencia.setId_bloque(bloque);
        frecuencia.setMes(12);
        frecuencia.setSemana(3);
        frecuencia.setDia(dia);
        return frecuencia;
    }

    @Test
    public void frequenciesOfEveryBlockInTheListAreReplacedNotAdded() {
        FrecuenciaBloqueDAO dao = FrecuenciaBloqueDAO.obtenerInstancia(app);
        // Block 1 gets one row and block 2 gets two; after the second identical insert the counts
        // must still be one and two.
        List<Frecuencia> frecuencias = Arrays.asList(frecuencia(1, 1), frecuencia(2, 2), frecuencia(2, 4));
        dao.insertFrecuencia_Bloque(frecuencias);
        dao.insertFrecuencia_Bloque(frecuencias);

        assertEquals(1, dao.selectFrecuencias(1).size());
        assertEquals(2, dao.selectFrecuencias(2).size());
    }
}
