/*
 * Tests the weekly plan on the main screen. The setup stores three agenda entries, two today and
 * one seven days later, and records in puntosPorSemana, keyed by the screen's own week number, the
 * row texts each page should show. Tests move between pages by swiping or by tapping a tab and
 * compare the current page's rows with those texts. The comparison also runs after leaving the
 * plan and coming back, and after the activity is recreated. The TreeMap keeps weeks in ascending
 * number, which is the tab and page order expected.
 */
package mx.com.quarano.playbook;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mx.com.quarano.playbook.dao.AgendaDAO;
import mx.com.quarano.playbook.model.Agenda;
import mx.com.quarano.playbook.model.Bloque;

import static mx.com.quarano.playbook.Datos.app;
import static mx.com.quarano.playbook.Datos.entra;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class ConfiguracionFragmnetTest extends PruebaBase {

    /**
     * Keys are week numbers and values the "description / address" rows of that week, iterated in
     * ascending key order.
     */
    private final Map<Integer, List<String>> puntosPorSemana = new TreeMap<>();
    private ActivityController<MainActivity> controlador;
    private MainActivity main;

    @Before
    public void entraConAgendasEnDosSemanasYMuestraElPlan() throws Exception {
        entra("ana", "ana123");

        Calendar dia = Calendar.getInstance();
        dia.set(Calendar.HOUR_OF_DAY, 9);
        dia.set(Calendar.MINUTE, 30);
        List<Agenda> agendas = new ArrayList<>();
        agendas.add(agenda(1, "PT-002", dia));
        agendas.add(agenda(2, "PT-001", dia));
        puntosPorSemana.put(ConfiguracionFragmnet.getWeekOfYear(dia.getTime()), Arrays.asList(
                "Abarrotes La Esperanza / REPÚBLICA DE BRASIL 25  CENTRO CIUDAD DE MÉXICO",
                "Farmacia San Rafael / RIBERA DE SAN COSME 112 B SAN RAFAEL CIUDAD DE MÉXICO"));
        // Seven days later always falls in a different week, which gives a second tab and page.
        dia.add(Calendar.DAY_OF_MONTH, 7);
        agendas.add(agenda(3, "PT-003", dia));
        puntosPorSemana.put(ConfiguracionFragmnet.getWeekOfYear(dia.getTime()), Arrays.asList(
                "Minisúper Doña Lupita / COLIMA 210  ROMA NORTE CIUDAD DE MÉXICO"));
        Bloque bloque = new Bloque();
        bloque.setId(1);
        bloque.setAgenda(agendas);
        AgendaDAO agendaDAO = AgendaDAO.obtenerInstancia(app());
        agendaDAO.borrarAgendas();
        agendaDAO.insertAgenda(Arrays.asList(bloque));

        controlador = Robolectric.buildActivity(MainActivity.class).setup();
        main = controlador.get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.plan));
    }

    /**
     * Start and end are the same instant, formatted in ISO form with a zone offset.
     */
    private static Agenda agenda(long id, String codigo, Calendar inicio) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Agenda agenda = new Agenda();
        agenda.setId(id);
        agenda.setCodigo(codigo);
        agenda.setStart(iso.format(inicio.getTime()));
        agenda.setEnd(iso.format(inicio.getTime()));
        return agenda;
    }

    /**
     * A copy of the values in week order, so index i is the rows expected on page i.
     */
    private List<List<String>> semanas() {
        return new ArrayList<>(puntosPorSemana.values());
    }

    /**
     * The looper is run first so pending page changes settle. instantiateItem on the current
     * position yields that page's fragment, and the assertSame checks its view is really the one
     * attached to the pager, not a detached copy.
     */
    private ListView listaActual() {
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.pager);
        View pagina = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        assertSame(pager, pagina.getParent());
        return pagina.findViewById(R.id.listPuntos);
    }

    /**
     * Only laid-out child rows are read, and each is built as "description / address" to match the
     * expected strings.
     */
    private List<String> paginaActual() {
        ListView lista = listaActual();
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            View fila = lista.getChildAt(i);
            filas.add(((TextView) fila.findViewById(R.id.descripcion)).getText() + " / "
                    + ((TextView) fila.findViewById(R.id.direccion)).getText());
        }
        return filas;
    }

    /**
     * Jumps without smooth scrolling, so the page changes at once.
     */
    private void deslizaA(int pagina) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(pagina, false);
    }

    /**
     * The tab's own view is clicked, as a user would, so the link from tab to page is what gets
     * tested.
     */
    private void tocaPestana(int pestana) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        ((View) tabs.getTabAt(pestana).view).performClick();
    }

    private void cadaPaginaListaLosPuntosDeSuSemana() {
        for (int i = 0; i < puntosPorSemana.size(); i++) {
            deslizaA(i);
            assertEquals(semanas().get(i), paginaActual());
        }
    }

    @Test
    public void eachWeekHasATabInWeekOrderAndTabsAndPagesStayInStep() {
        TabLayout tabs = main.findViewById(R.id.tabs);
        List<String> pestanas = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            pestanas.add(tabs.getTabAt(i).getText().toString());
        }
        List<String> esperadas = new ArrayList<>();
        for (int semana : puntosPorSemana.keySet()) {
            esperadas.add("Semana " + semana);
        }
        assertEquals(esperadas, pestanas);
        assertEquals(semanas().get(0), paginaActual());
        // The first row's hour comes from the 09:30 start.
        assertEquals("Hora: 09:30", ((TextView) listaActual().getChildAt(0).findViewById(R.id.hora)).getText().toString());

        // Alternating tab taps and swipes checks that tabs and pages stay in step in both
        // directions.
        tocaPestana(1);
        assertEquals(semanas().get(1), paginaActual());
        deslizaA(0);
        assertEquals(semanas().get(0), paginaActual());
        tocaPestana(1);
        assertEquals(semanas().get(1), paginaActual());
    }

    @Test
    public void pagesListTheirWeeksPointsAfterLeavingThePlanAndComingBackAndAfterRecreation() {
        cadaPaginaListaLosPuntosDeSuSemana();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.dashboard));
        // After switching to the dashboard, the fragment manager holds only the current fragment,
        // so the plan's page fragments were removed.
        assertEquals(Arrays.asList(main.getFragmentActual()), main.getSupportFragmentManager().getFragments());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.plan));
        cadaPaginaListaLosPuntosDeSuSemana();

        // recreate destroys the old instance, so main must point at the new one before the pages
        // are read again.
        main = controlador.recreate().get();
        cadaPaginaListaLosPuntosDeSuSemana();
    }
}
