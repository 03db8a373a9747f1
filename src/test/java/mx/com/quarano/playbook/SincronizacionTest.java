/*
 * Tests the sync dialog and SincronizacionService against the local server. The setup does not
 * sign in; it sets the session user and an old last-sync value and stores a point owned by another
 * user with one ticket for it. Those act as markers: a plan sync must replace them, while other
 * syncs leave them. abreDialogo opens the dialog from the main menu and finds it by the
 * "sincronizacion" fragment tag. The plan switch raises a warning answered through
 * contestaAdvertencia, and Aceptar starts the chosen syncs, each with a progress bar that is
 * hidden when it ends.
 */
package mx.com.quarano.playbook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mx.com.quarano.playbook.dao.AccionDAO;
import mx.com.quarano.playbook.dao.AgendaDAO;
import mx.com.quarano.playbook.dao.BloqueDAO;
import mx.com.quarano.playbook.dao.FrecuenciaBloqueDAO;
import mx.com.quarano.playbook.dao.PlanTrabajoDAO;
import mx.com.quarano.playbook.dao.PuntoDAO;
import mx.com.quarano.playbook.dao.TicketDAO;
import mx.com.quarano.playbook.dao.UsuarioDAO;
import mx.com.quarano.playbook.model.Punto;
import mx.com.quarano.playbook.model.Ticket;
import mx.com.quarano.playbook.ws.SincronizacionService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SincronizacionTest extends PruebaBase {

    /**
     * Both are set by abreDialogo, so each test that uses the dialog calls it first.
     */
    private MainActivity main;
    private AlertDialog dialogo;

    @Before
    public void usuarioConDatosDeOtro() {
        sesion().setUserName("ana");
        // An old value here makes any later change show that a sync stamped a new time.
        sesion().setUltimaSincronizacion("2000-01-01 00:00:00");
        Punto ajeno = new Punto();
        ajeno.setId(5);
        ajeno.setCodigo("PT-005");
        ajeno.setUsuario("beto");
        PuntoDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).insertPuntos(Collections.singletonList(ajeno));
        Ticket ticket = new Ticket();
        ticket.setPunto_id(5);
        TicketDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).insertTicket(ticket);
    }

    private void abreDialogo() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.sincronizar));
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is run first because the dialog fragment is committed asynchronously and is
        // not findable until then.
        dialogo = (AlertDialog) ((SincronizacionDialog) main.getSupportFragmentManager()
                .findFragmentByTag("sincronizacion")).getDialog();
    }

    /**
     * Checking a switch fires its listener; running the looper lets any warning it raises appear.
     */
    private void enciende(int idSwitch) {
        ((Switch) dialogo.findViewById(idSwitch)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The latest alert dialog is the warning raised by the plan switch, not the sync dialog held
     * in dialogo.
     */
    private void contestaAdvertencia(int boton) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View barra(int id) {
        return dialogo.findViewById(id);
    }

    /**
     * Each point is listed as "code/owner", so the foreign point is easy to tell from synced ones.
     */
    private List<String> codigosGuardados() {
        List<String> codigos = new ArrayList<>();
        for (Punto p : PuntoDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).selectPuntos()) {
            codigos.add(p.getCodigo() + "/" + p.getUsuario());
        }
        return codigos;
    }

    @Test
    public void planSyncFromTheMenuReplacesStoredPointsAfterAceptarAndCerrarClosesTheDialog() throws Exception {
        abreDialogo();
        enciende(R.id.swt_plan);
        contestaAdvertencia(DialogInterface.BUTTON_POSITIVE);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The bar is visible right after Aceptar, before the looper delivers any answer.
        assertEquals(View.VISIBLE, barra(R.id.progress_plan_trabajo).getVisibility());
        espera(() -> barra(R.id.progress_plan_trabajo).getVisibility() == View.GONE);
        assertTrue(dialogo.isShowing());
        // The four server points replace the foreign one, and its ticket no longer counts as
        // pending.
        assertEquals(List.of("PT-001/ana", "PT-002/ana", "PT-003/ana", "PT-004/ana"), codigosGuardados());
        assertEquals(11, AgendaDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).countAgenda());
        assertEquals(11, PlanTrabajoDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).countAgenda());
        assertEquals("Ruta Centro diciembre-enero", BloqueDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).selectBloqueId(1).getDescripcion());
        assertEquals(3, FrecuenciaBloqueDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).selectFrecuencias(1).size());
        assertEquals(0, TicketDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).selectTicketsPendientes().size());
        assertNotEquals("2000-01-01 00:00:00", sesion().getUltimaSincronizacion());

        // Cerrar closes the dialog, and the main screen's label shows the new last-sync time.
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialogo.isShowing());
        TextView ultima = main.findViewById(R.id.sincronizacion);
        assertEquals("Última sincronización:\n" + sesion().getUltimaSincronizacion(), ultima.getText().toString());
    }

    @Test
    public void noOnTheWarningTurnsThePlanOffSoOnlyUserDataAndActivitiesSync() throws Exception {
        abreDialogo();
        enciende(R.id.swt_plan);
        // Answering No turns the plan switch off, so Aceptar skips the plan: its bar stays hidden
        // and the foreign point remains.
        contestaAdvertencia(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(((Switch) dialogo.findViewById(R.id.swt_plan)).isChecked());
        enciende(R.id.swt_datos);
        enciende(R.id.swt_actividades);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(View.VISIBLE, barra(R.id.progress_datos_usuario).getVisibility());
        assertEquals(View.VISIBLE, barra(R.id.progress_actividades).getVisibility());
        espera(() -> barra(R.id.progress_datos_usuario).getVisibility() == View.GONE
                && barra(R.id.progress_actividades).getVisibility() == View.GONE);
        assertEquals("ana@opem.mx", UsuarioDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).consultaUsuarios().getCorreo());
        assertEquals(4, AccionDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).selectAcciones(2).size());
        assertEquals(List.of("PT-005/beto"), codigosGuardados());
        assertEquals(View.GONE, barra(R.id.progress_plan_trabajo).getVisibility());
    }

    @Test
    public void fullSyncStoresUserPointsAndActivitiesAndCallsBackOnce() throws Exception {
        // All three syncs are started directly. The wait is on the actions stored for activity 2;
        // the callback must then have run exactly once, with "OK".
        List<String> respuestas = new ArrayList<>();
        new SincronizacionService((result, mensaje) -> respuestas.add(result), sesion())
                .sincrinizacion(RuntimeEnvironment.getApplication(), true, true, true);
        espera(() -> AccionDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).selectAcciones(2).size() == 4);

        assertEquals(List.of("OK"), respuestas);
        assertEquals("ana@opem.mx", UsuarioDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).consultaUsuarios().getCorreo());
        assertEquals(List.of("PT-001/ana", "PT-002/ana", "PT-003/ana", "PT-004/ana"), codigosGuardados());
    }

    @Test
    public void aReplyWithoutPointsOrActivitiesStillHidesTheBars() throws Exception {
        // The alerts service answers OK, with no points nor activities in its body.
        System.setProperty("playbook.servidor", servidor.url() + "alertas?x=");
        abreDialogo();
        enciende(R.id.swt_actividades);
        enciende(R.id.swt_plan);
        contestaAdvertencia(DialogInterface.BUTTON_POSITIVE);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera(() -> barra(R.id.progress_actividades).getVisibility() == View.GONE
                && barra(R.id.progress_plan_trabajo).getVisibility() == View.GONE);

        // The empty reply stores nothing, so the foreign point is still the only one.
        assertEquals(List.of("PT-005/beto"), codigosGuardados());
    }

    @Test
    public void unreachableServerHidesTheBarsAndAnswersWithTheRetryMessage() throws Exception {
        // The server is stopped before the dialog opens, so every request fails; all three bars
        // must still be hidden and the stored data left untouched.
        servidor.detener();
        abreDialogo();
        enciende(R.id.swt_datos);
        enciende(R.id.swt_actividades);
        enciende(R.id.swt_plan);
        contestaAdvertencia(DialogInterface.BUTTON_POSITIVE);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera(() -> barra(R.id.progress_datos_usuario).getVisibility() == View.GONE
                && barra(R.id.progress_actividades).getVisibility() == View.GONE
                && barra(R.id.progress_plan_trabajo).getVisibility() == View.GONE);
        assertEquals(List.of("PT-005/beto"), codigosGuardados());

        List<String> respuestas = new ArrayList<>();
        // Called directly with the server down, the service reports "NO" together with the retry
        // message.
        new SincronizacionService((result, mensaje) -> respuestas.add(result + ": " + mensaje), sesion())
                .sincrinizacion(RuntimeEnvironment.getApplication(), true, true, true);
        espera(() -> !respuestas.isEmpty());
        assertEquals(List.of("NO: Estimado usuario favor de intentarlo mas tarde. "), respuestas);
    }
}
