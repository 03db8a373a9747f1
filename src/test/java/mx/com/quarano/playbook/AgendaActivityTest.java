/*
 * Robolectric tests of the day agenda fragment inside MainActivity. Each test signs in and
 * replaces the stored agenda with entries built from code/start/end triples. It adds tickets or
 * actions through the Datos helpers and then opens the agenda through the menu handler. The tests
 * then check the listed points and their order, the row texts, badges and colors, the search
 * filter, saving of a picked time, and navigation to ActividadesActivity. The row helpers go
 * through the list adapter's getItem and getView rather than the views on screen.
 */
package mx.com.quarano.playbook;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import mx.com.quarano.playbook.dao.AccionDAO;
import mx.com.quarano.playbook.dao.AgendaDAO;
import mx.com.quarano.playbook.dao.BloqueActividadPuntoDAO;
import mx.com.quarano.playbook.model.Accion;
import mx.com.quarano.playbook.model.Agenda;
import mx.com.quarano.playbook.model.Bloque;
import mx.com.quarano.playbook.model.Punto;

import static mx.com.quarano.playbook.Datos.app;
import static mx.com.quarano.playbook.Datos.entra;
import static mx.com.quarano.playbook.Datos.ticket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AgendaActivityTest extends PruebaBase {

    /**
     * One day in milliseconds, 86,400,000. The trailing L makes the final multiplication long, and
     * 2 * DIA is 172,800,000.
     */
    private static final long DIA = 24 * 60 * 60 * 1000L;

    private MainActivity main;
    private ListView lista;

    /** Signs in and replaces the server's agenda by entries of block 1 for the given codes, from start to end. */
    private void agendaDe(Object... codigoInicioFin) throws Exception {
        entra("ana", "ana123");
        AgendaDAO.obtenerInstancia(app()).borrarAgendas();
        // Formats dates with a numeric zone offset and a 'T' between date and time. This is the
        // form in which the entries are stored.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        List<Agenda> entradas = new ArrayList<>();
        for (int i = 0; i < codigoInicioFin.length; i += 3) {
            Agenda entrada = new Agenda();
            // Because i advances by 3, the entry ids are 5001, 5004, 5007 and so on.
            entrada.setId(5001 + i);
            entrada.setCodigo((String) codigoInicioFin[i]);
            entrada.setStart(iso.format((Date) codigoInicioFin[i + 1]));
            entrada.setEnd(iso.format((Date) codigoInicioFin[i + 2]));
            entradas.add(entrada);
        }
        Bloque bloque = new Bloque();
        bloque.setId(1);
        // The block's end lies far beyond any date these tests create.
        bloque.setFin("2099-12-31");
        bloque.setAgenda(entradas);
        AgendaDAO.obtenerInstancia(app()).insertAgenda(Collections.singletonList(bloque));
    }

    private void muestraAgenda() {
        // setup runs the activity through creation and resume, so the dashboard is shown first.
        // The agenda item is then fired directly on the options handler.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.agenda));
        assertTrue(main.getFragmentActual() instanceof AgendaActivity);
        // Looked up on the activity, where it finds the list inside the agenda fragment just
        // shown.
        lista = main.findViewById(R.id.listPuntos);
    }

    private Punto punto(int posicion) {
        // The cast assumes the agenda adapter's items are Punto objects.
        return (Punto) lista.getAdapter().getItem(posicion);
    }

    private View fila(int posicion) {
        // Passing null as convertView inflates a fresh row on every call. Views taken from an
        // earlier call are not updated after a reload.
        return lista.getAdapter().getView(posicion, null, lista);
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    private static Date desdeAhora(long ms) {
        return new Date(System.currentTimeMillis() + ms);
    }

    private void eligeHora(int posicion, int hora, int minuto) {
        fila(posicion).findViewById(R.id.reloj).performClick();
        // Idling the main looper lets the click's dialog appear before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time picker must be in 24-hour mode.
        assertTrue(((ShadowTimePickerDialog) shadowOf(picker)).getIs24HourView());
        picker.updateTime(hora, minuto);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so the work started by the positive button has run before the test asserts
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dayAgendaListsThePointsOfEntriesCoveringNowWithBadgesClockAndProgress() throws Exception {
        // PT-002's entry runs from yesterday to tomorrow and so covers now, while PT-004's starts
        // tomorrow. Only PT-002 is therefore expected in the list.
        Date ayer = desdeAhora(-DIA);
        agendaDe("PT-002", ayer, desdeAhora(DIA), "PT-004", desdeAhora(DIA), desdeAhora(2 * DIA));
        Accion checkIn = new Accion();
        checkIn.setId(901);
        checkIn.setDefault_value_1("CHECK_IN");
        Accion checkOut = new Accion();
        checkOut.setId(902);
        checkOut.setDefault_value_1("CHECK_OUT");
        // Two actions, 901 and 902, with default values CHECK_IN and CHECK_OUT. The two ticket
        // calls below pass these ids.
        AccionDAO.obtenerInstancia(app()).insertAccion(Arrays.asList(checkIn, checkOut));
        ticket(2, 1, 1, 1, 901);
        ticket(2, 2, 1, 1, 902);

        muestraAgenda();

        assertEquals("Agenda", main.getSupportActionBar().getTitle());
        assertEquals(1, lista.getAdapter().getCount());
        // The start was stored in the offset format, yet hora is expected back as yyyy-MM-dd
        // HH:mm, to the minute.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ayer), punto(0).getHora());
        View fila = fila(0);
        assertEquals("Farmacia San Rafael", texto(fila, R.id.descripcion));
        assertEquals("RIBERA DE SAN COSME 112 B SAN RAFAEL CIUDAD DE MÉXICO", texto(fila, R.id.direccion));
        // The R.id.hora view shows the point code, not a time.
        assertEquals("PT-002", texto(fila, R.id.hora));
        assertEquals("1", texto(fila, R.id.badge_notification_1));
        assertEquals(View.VISIBLE, fila.findViewById(R.id.badge_notification_1).getVisibility());
        assertEquals("1", texto(fila, R.id.badge_notification_2));
        assertEquals(R.drawable.ic_access_time_green,
                shadowOf(((ImageView) fila.findViewById(R.id.reloj)).getDrawable()).getCreatedFromResId());
        TextView estatus = fila.findViewById(R.id.estatus);
        // Two of two sent gives this text in verde_terminados. The next test covers amarillo for
        // partial and rojo_pendietes for none.
        assertEquals("2 enviado(s) de 2 Realizado(s)", estatus.getText().toString());
        assertEquals(main.getResources().getColor(R.color.verde_terminados), estatus.getCurrentTextColor());
    }

    @Test
    public void withNoEntryCoveringNowEveryPointIsListedInOrderAndTheSearchFiltersByDescription() throws Exception {
        // The only entry starts tomorrow, so none covers now. All four points are expected in code
        // order, each with a null hora.
        agendaDe("PT-004", desdeAhora(DIA), desdeAhora(2 * DIA));
        ticket(1, 1, 1, 1);
        ticket(1, 2, 1, 0);
        ticket(2, 1, 1, 0);

        muestraAgenda();

        List<String> codigos = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            codigos.add(punto(i).getCodigo());
        }
        assertEquals(Arrays.asList("PT-001", "PT-002", "PT-003", "PT-004"), codigos);
        assertNull(punto(0).getHora());
        TextView enProceso = fila(0).findViewById(R.id.estatus);
        // The first point is expected at 1 sent of 2 in amarillo, the second at 0 of 1 in
        // rojo_pendietes.
        assertEquals("1 enviado(s) de 2 Realizado(s)", enProceso.getText().toString());
        assertEquals(main.getResources().getColor(R.color.amarillo), enProceso.getCurrentTextColor());
        TextView pendiente = fila(1).findViewById(R.id.estatus);
        assertEquals("0 enviado(s) de 1 Realizado(s)", pendiente.getText().toString());
        assertEquals(main.getResources().getColor(R.color.rojo_pendietes), pendiente.getCurrentTextColor());

        // Idles so the options menu exists before the search view is read from the toolbar.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar barra = main.findViewById(android.support.v7.appcompat.R.id.action_bar);
        SearchView busqueda = (SearchView) barra.getMenu().findItem(R.id.buscar).getActionView();
        // The uppercase query matches a mixed-case description, so the filter is expected to
        // ignore case.
        busqueda.setQuery("FARMACIA", false);
        ListAdapter adaptador = lista.getAdapter();
        // Waits until the adapter reports exactly one row.
        espera(() -> adaptador.getCount() == 1);
        assertEquals("Farmacia San Rafael", texto(fila(0), R.id.descripcion));

        // Clearing the query is expected to bring back all four rows.
        busqueda.setQuery("", false);
        espera(() -> adaptador.getCount() == 4);
    }

    @Test
    public void pickingATimeSavesTheNewStartAndReloads() throws Exception {
        Date ayer = desdeAhora(-DIA);
        // This entry covers now, so PT-003 is row 0.
        agendaDe("PT-003", ayer, desdeAhora(DIA));
        muestraAgenda();

        eligeHora(0, 7, 45);

        // The picked time replaces only the time and keeps the date of the old start. For a start
        // yesterday, the new start is yesterday's date followed by " 07:45".
        String nuevoInicio = new SimpleDateFormat("yyyy-MM-dd").format(ayer) + " 07:45";
        List<Agenda> nuevas = AgendaDAO.obtenerInstancia(app()).selectAgendaNuevos();
        assertEquals(1, nuevas.size());
        assertEquals(nuevoInicio, nuevas.get(0).getStart());
        // The reloaded row shows the new start as its hora.
        assertEquals(nuevoInicio, punto(0).getHora());
    }

    @Test
    public void pickingATimeForAPointWithoutAgendaEntrySavesNothing() throws Exception {
        // No entries at all, so row 1 has no agenda entry behind it. Picking a time must save
        // nothing and leave all four rows in place.
        agendaDe();
        muestraAgenda();

        eligeHora(1, 7, 45);

        assertEquals(0, AgendaDAO.obtenerInstancia(app()).countAgenda());
        assertEquals(4, lista.getAdapter().getCount());
    }

    @Test
    public void tappingAPointOpensItsActivitiesWithTheirProgress() throws Exception {
        agendaDe();
        ticket(1, 1, 1, 0, 101, 103);
        // Deleting point 4's blocks makes row 3, PT-004 in code order, have no activities to open.
        BloqueActividadPuntoDAO.obtenerInstancia(app()).deleteBloquesPunto(4);
        muestraAgenda();

        fila(0).findViewById(R.id.row_id).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActividadesActivity.class.getName(), intent.getComponent().getClassName());
        // These are the extras that ActividadesActivity reads, the id defaulting to 0 and the code
        // serving as its title.
        assertEquals(1L, intent.getLongExtra("ID_PUNTO", 0));
        assertEquals("PT-001", intent.getStringExtra("CODIGO"));

        // Builds the screen from the captured intent. It checks the title and the two activities
        // with their progress: 2 of 4 in amarillo and 0 of 4 in rojo_pendietes.
        ActividadesActivity actividades = Robolectric.buildActivity(ActividadesActivity.class, intent).setup().get();
        assertEquals("PT-001", actividades.getSupportActionBar().getTitle());
        ListView filas = actividades.findViewById(R.id.listActividades);
        assertEquals(2, filas.getAdapter().getCount());
        View primera = filas.getAdapter().getView(0, null, filas);
        assertEquals("LEVANTAMIENTO DE ANAQUEL", texto(primera, R.id.descripcion));
        assertEquals("2 de 4 Completados.", texto(primera, R.id.estatus));
        assertEquals(actividades.getResources().getColor(R.color.amarillo),
                ((TextView) primera.findViewById(R.id.estatus)).getCurrentTextColor());
        View segunda = filas.getAdapter().getView(1, null, filas);
        assertEquals("ENTREGA DE PEDIDO", texto(segunda, R.id.descripcion));
        assertEquals("0 de 4 Completados.", texto(segunda, R.id.estatus));
        assertEquals(actividades.getResources().getColor(R.color.rojo_pendietes),
                ((TextView) segunda.findViewById(R.id.estatus)).getCurrentTextColor());

        // Tapping the point with no blocks is expected to start no activity.
        fila(3).findViewById(R.id.row_id).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
