/*
 * Tests the dashboard charts on the main screen against tickets stored with Datos.ticket. Each
 * chart's first dataset holds two bars: entry 0 is a full bar (checked as 100 in grey) and entry 1
 * is the measured percentage. The helpers read that dataset's label and colours, and format entry
 * 1 with the chart's own value formatter. muestraDashboard builds the main activity and checks the
 * dashboard is shown first, so data must be stored before it runs; otherwise a pause and resume is
 * needed to refresh the charts.
 */
package mx.com.quarano.playbook;

import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import mx.com.quarano.playbook.dao.AgendaDAO;
import mx.com.quarano.playbook.dao.TicketDetalleDAO;

import static mx.com.quarano.playbook.Datos.app;
import static mx.com.quarano.playbook.Datos.entra;
import static mx.com.quarano.playbook.Datos.ticket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class DashboardFragmentTest extends PruebaBase {

    private MainActivity main;

    private BarDataSet conjunto(int grafica) {
        return (BarDataSet) ((HorizontalBarChart) main.findViewById(grafica)).getData().getDataSetByIndex(0);
    }

    /**
     * Formats entry 1 as the chart would display it, passing dataset index 0.
     */
    private String valor(int grafica) {
        BarData data = ((HorizontalBarChart) main.findViewById(grafica)).getData();
        Entry actual = conjunto(grafica).getValues().get(1);
        return data.getValueFormatter().getFormattedValue(actual.getY(), actual, 0);
    }

    private void muestraDashboard() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getFragmentActual() instanceof DashboardFragment);
    }

    @Test
    public void chartsShowIntegerPercentagesLabelsColoursAndLastSync() throws Exception {
        entra("ana", "ana123");
        // The arguments are point, activity, estatus, sincronizado and actions. Of the six
        // tickets, five have estatus 1 and four of those have sincronizado 1, which matches the "4
        // enviada(s) de 5 realizada(s)" label. The four distinct points 1 to 4 match "Puntos
        // 4/11".
        long conFoto = ticket(1, 1, 1, 1, 101, 103);
        long conFotoYFirma = ticket(2, 2, 1, 1, 203, 204);
        ticket(2, 1, 1, 1);
        ticket(1, 2, 1, 1);
        ticket(3, 1, 1, 0);
        ticket(4, 1, 0, 0);
        // These mark the detail with action 103 of the first ticket, and the detail with action
        // 204 of the second, as synced.
        TicketDetalleDAO.obtenerInstancia(app()).updateSincTicket(conFoto, 103, 1);
        TicketDetalleDAO.obtenerInstancia(app()).updateSincTicket(conFotoYFirma, 204, 1);

        muestraDashboard();

        assertEquals("2 enviada(s) de 3 realizada(s).", conjunto(R.id.chartImagenes).getLabel());
        // 2 of 3 is 66.67, shown as 66%, so the value is cut, not rounded; likewise 4 of 11 is
        // 36.36 and shows 36%.
        assertEquals("66%", valor(R.id.chartImagenes));
        // The bar colour follows the percentage: yellow at 66%, green at 80%, and red at 0% in the
        // next test.
        assertEquals(Constantes.BAR_COLORS_AMARILLO[0], conjunto(R.id.chartImagenes).getColor(1));
        assertEquals(Constantes.BAR_COLORS_GRIS[0], conjunto(R.id.chartImagenes).getColor(0));
        assertEquals(100f, conjunto(R.id.chartImagenes).getValues().get(0).getY(), 0f);

        assertEquals("4 enviada(s) de 5 realizada(s).", conjunto(R.id.chartActividades).getLabel());
        assertEquals("80%", valor(R.id.chartActividades));
        assertEquals(Constantes.BAR_COLORS_VERDE[0], conjunto(R.id.chartActividades).getColor(1));

        assertEquals("Puntos 4/11", conjunto(R.id.chart1).getLabel());
        assertEquals("36%", valor(R.id.chart1));
        assertEquals(Constantes.BAR_COLORS_TOTALES[0], conjunto(R.id.chart1).getColor(1));

        assertNotNull(sesion().getUltimaSincronizacion());
        assertEquals("Última sincronización:\n" + sesion().getUltimaSincronizacion(),
                ((TextView) main.findViewById(R.id.sincronizacion)).getText().toString());
    }

    @Test
    public void withNothingStoredEveryChartShowsZeroWithoutFailing() {
        muestraDashboard();

        assertEquals("0 enviada(s) de 0 realizada(s).", conjunto(R.id.chartImagenes).getLabel());
        assertEquals("0%", valor(R.id.chartImagenes));
        assertEquals(Constantes.BAR_COLORS_ROJO[0], conjunto(R.id.chartImagenes).getColor(1));
        assertEquals("0 enviada(s) de 0 realizada(s).", conjunto(R.id.chartActividades).getLabel());
        assertEquals("0%", valor(R.id.chartActividades));
        assertEquals(Constantes.BAR_COLORS_ROJO[0], conjunto(R.id.chartActividades).getColor(1));
        assertEquals("Puntos 0/0", conjunto(R.id.chart1).getLabel());
        assertEquals("0%", valor(R.id.chart1));
    }

    @Test
    public void withoutAgendaTicketsAreMeasuredAgainstAllPoints() throws Exception {
        entra("ana", "ana123");
        // With no agendas, points are measured against all stored points: 2 of 4 gives 50%.
        AgendaDAO.obtenerInstancia(app()).borrarAgendas();
        ticket(1, 1, 1, 0);
        ticket(2, 1, 1, 0);

        muestraDashboard();

        assertEquals("Puntos 2/4", conjunto(R.id.chart1).getLabel());
        assertEquals("50%", valor(R.id.chart1));
    }

    @Test
    public void aLaterResumeShowsTheNewCountsInLabelsAndColours() throws Exception {
        entra("ana", "ana123");
        ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class).setup();
        main = controlador.get();
        // The ticket is stored after the screen is built, so only the pause and resume can bring
        // it into the charts.
        ticket(1, 1, 1, 1, 103);

        controlador.pause().resume();

        assertEquals("0 enviada(s) de 1 realizada(s).", conjunto(R.id.chartImagenes).getLabel());
        assertEquals("1 enviada(s) de 1 realizada(s).", conjunto(R.id.chartActividades).getLabel());
        assertEquals(Constantes.BAR_COLORS_VERDE[0], conjunto(R.id.chartActividades).getColor(1));
        assertEquals("Puntos 1/11", conjunto(R.id.chart1).getLabel());
    }
}
