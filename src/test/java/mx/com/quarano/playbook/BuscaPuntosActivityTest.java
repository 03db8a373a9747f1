/*
 * Tests the point-search screen as reached from the main menu. The setup signs in, stores one
 * agenda entry for point PT-003 six days ahead, and opens the search activity from the intent the
 * main screen starts. Each test then checks the search list, the selection, the confirmation
 * dialog or the result returned to the caller. The shared fields are all filled by the @Before
 * method, so every helper depends on it having run. The helpers read codes from the list adapter,
 * look for visible text in the window, check rows and press "add", and dump new agenda rows as "id
 * code start" strings.
 */
package mx.com.quarano.playbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import mx.com.quarano.playbook.dao.AgendaDAO;
import mx.com.quarano.playbook.model.Agenda;
import mx.com.quarano.playbook.model.Bloque;
import mx.com.quarano.playbook.model.Punto;

import static mx.com.quarano.playbook.Datos.app;
import static mx.com.quarano.playbook.Datos.entra;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuscaPuntosActivityTest extends PruebaBase {

    /**
     * The setup fills these fields; each test gets fresh values because JUnit builds a new
     * instance per test.
     */
    private AgendaDAO agendaDAO;
    private MainActivity main;
    private BuscaPuntosActivity busca;
    private ListView lista;
    /**
     * This is taken when the test instance is built, so it starts at "now". The setup shifts it
     * and then uses it for the stored start, and the first test reuses it to check the shown date.
     */
    private Calendar diaPosterior = Calendar.getInstance();

    @Before
    public void entraConUnPuntoEnLaAgendaDeOtroDia() throws Exception {
        entra("ana", "ana123");

        // The point is moved six days ahead at 09:30 so it sits on another day; the "Hora: 09:30"
        // and date checks depend on these values.
        diaPosterior.add(Calendar.DAY_OF_MONTH, 6);
        diaPosterior.set(Calendar.HOUR_OF_DAY, 9);
        diaPosterior.set(Calendar.MINUTE, 30);
        // The ISO pattern carries a numeric zone offset (such as -0600), so the stored start keeps
        // the device's zone.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Agenda agenda = new Agenda();
        agenda.setId(77);
        agenda.setCodigo("PT-003");
        agenda.setStart(iso.format(diaPosterior.getTime()));
        // The end is set on a copy so that diaPosterior keeps 09:30 while the end becomes 12:00 on
        // the same day.
        Calendar fin = (Calendar) diaPosterior.clone();
        fin.set(Calendar.HOUR_OF_DAY, 12);
        agenda.setEnd(iso.format(fin.getTime()));
        Bloque bloque = new Bloque();
        bloque.setId(1);
        bloque.setAgenda(Collections.singletonList(agenda));
        agendaDAO = AgendaDAO.obtenerInstancia(app());
        // Clearing stored agendas first leaves id 77 as the only row; the later counts of 1 and 3
        // rely on that.
        agendaDAO.borrarAgendas();
        agendaDAO.insertAgenda(Collections.singletonList(bloque));

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search screen is started the way the app does it, through the menu item, and the
        // captured intent is passed on so any extras reach the activity.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.buscar_puntos));
        Intent intent = shadowOf(main).getNextStartedActivity();
        busca = Robolectric.buildActivity(BuscaPuntosActivity.class, intent).setup().get();
        lista = busca.findViewById(R.id.listPuntos);
        // Running the main looper lets work posted during creation finish before the tests read
        // the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Codes are read from the adapter, not from child views, so rows that are not laid out are
     * included too.
     */
    private List<String> codigosListados() {
        List<String> codigos = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            codigos.add(((Punto) lista.getAdapter().getItem(i)).getCodigo());
        }
        return codigos;
    }

    /**
     * findViewsWithText matches by case-insensitive containment, so a fragment of a longer label
     * is enough.
     */
    private boolean enPantalla(String texto) {
        ArrayList<View> vistas = new ArrayList<>();
        busca.getWindow().getDecorView().findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
        return !vistas.isEmpty();
    }

    /**
     * Checks each position, then expects the counter label to read the count, e.g. three positions
     * give "3 Seleccionado(s)". It then clicks "add" and returns the newest dialog after checking
     * its question; the caller presses a button.
     */
    private AlertDialog seleccionaYAgrega(int... posiciones) {
        for (int posicion : posiciones) {
            lista.setItemChecked(posicion, true);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(enPantalla(posiciones.length + " Seleccionado(s)"));
        busca.findViewById(R.id.agregar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Desea agregar los puntos seleccionados a su agenda del día?", shadowOf(dialogo).getMessage());
        return dialogo;
    }

    private List<String> agendasNuevas() {
        List<String> nuevas = new ArrayList<>();
        for (Agenda a : agendaDAO.selectAgendaNuevos()) {
            nuevas.add(a.getId() + " " + a.getCodigo() + " " + a.getStart());
        }
        return nuevas;
    }

    @Test
    public void confirmingInsertsRowsForFurtherPointsMovesTheAgendaPointToTodayAndReturnsTheResult() throws Exception {
        // The agenda point PT-003 is listed first, ahead of the other points, and its row shows
        // the agenda's date and hour.
        assertEquals(Arrays.asList("PT-003", "PT-001", "PT-002", "PT-004"), codigosListados());
        assertTrue(enPantalla("Fecha: " + new SimpleDateFormat("yyyy-MM-dd").format(diaPosterior.getTime())));
        assertTrue(enPantalla("Hora: 09:30"));

        // Given the order just checked, positions 0, 1 and 3 select PT-003, PT-001 and PT-004.
        seleccionaYAgrega(0, 1, 3).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SimpleDateFormat dia = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting today with the day-only pattern and parsing it back drops the time, so this
        // is today at 00:00 in "yyyy-MM-dd HH:mm". The moved entry keeps id 77 while the inserted
        // rows show id 0.
        String medianoche = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(dia.parse(dia.format(new Date())));
        assertEquals(Arrays.asList("77 PT-003 " + medianoche, "0 PT-001 " + medianoche, "0 PT-004 " + medianoche),
                agendasNuevas());
        // One existing row moved plus two inserted: 1 + 2 = 3.
        assertEquals(3, agendaDAO.countAgenda());
        assertEquals(AgendaActivity.RESULT_BUSQUEDA, shadowOf(busca).getResultCode());
        // The extra carries the number of selected points, three here.
        assertEquals(3, shadowOf(busca).getResultIntent().getIntExtra("CODIGOS_SIZE", 0));
        assertTrue(busca.isFinishing());

        main.onOptionsItemSelected(new RoboMenuItem(R.id.agenda));
        ListView agendaDelDia = main.findViewById(R.id.listPuntos);
        assertEquals(1, agendaDelDia.getAdapter().getCount());
        assertEquals("PT-003", ((Punto) agendaDelDia.getAdapter().getItem(0)).getCodigo());
    }

    @Test
    public void answeringNoClosesWithoutSavingAnything() {
        // The dialog is answered with No for a single selected point.
        seleccionaYAgrega(2).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(agendasNuevas().isEmpty());
        // The count stays at the single row stored by the setup.
        assertEquals(1, agendaDAO.countAgenda());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(busca).getResultCode());
        assertTrue(busca.isFinishing());
    }

    @Test
    public void searchFiltersByDescriptionAndTheUpArrowCloses() throws Exception {
        // Clicking the search item expands it; search_src_text is the text field inside the
        // expanded view.
        busca.findViewById(R.id.search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText texto = busca.findViewById(R.id.search_src_text);

        // Filtering ends asynchronously, so espera runs the looper until the list matches.
        // Clearing the text brings back all four points.
        texto.setText("esperanza");
        espera(() -> codigosListados().equals(Collections.singletonList("PT-001")));
        texto.setText("");
        espera(() -> codigosListados().size() == 4);

        busca.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(busca.isFinishing());
    }

    @Test
    public void aRecycledRowOfAPointWithoutHourShowsNoHourOrDate() {
        // A row is built for PT-003, which has an hour, and the same view is then recycled for
        // position 3. The recycled row must end up with empty hora and codigo texts, not PT-003's
        // values.
        View fila = lista.getAdapter().getView(0, null, lista);
        lista.getAdapter().getView(3, fila, lista);
        assertEquals("", ((TextView) fila.findViewById(R.id.hora)).getText().toString());
        assertEquals("", ((TextView) fila.findViewById(R.id.codigo)).getText().toString());
    }
}
