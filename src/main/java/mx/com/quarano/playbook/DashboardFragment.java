/*
 * Shows a dashboard of three horizontal bar charts, each comparing a count read from the local
 * DAOs with its total as a whole-number percentage, plus the last synchronization time held in the
 * application's SessionBean. onCreate fetches the DAO instances and the session, onCreateView
 * inflates the layout and keeps the root view and the sync label, and onResume rebuilds all three
 * charts and refreshes the label each time the fragment comes back. Each build method styles its
 * chart, calls its matching data method, and only then sets the percent formatter, because the
 * chart holds data only after that call.
 */
package mx.com.quarano.playbook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mx.com.quarano.playbook.custom.FormatPorcent;
import mx.com.quarano.playbook.dao.AgendaDAO;
import mx.com.quarano.playbook.dao.PlanTrabajoDAO;
import mx.com.quarano.playbook.dao.PuntoDAO;
import mx.com.quarano.playbook.dao.TicketDAO;
import mx.com.quarano.playbook.dao.TicketDetalleDAO;

public class DashboardFragment extends Fragment {

    private final static String TAG = "DashboardFragment";
    private String fechaActual;
    /**
     * The Application object cast to SessionBean, read for the last-sync text in onResume and
     * onActivityResult.
     */
    SessionBean session;

    AgendaDAO agendaDAO;
    TicketDAO ticketDAO;
    PuntoDAO puntoDAO;
    TicketDetalleDAO ticketDetalleDAO;
    PlanTrabajoDAO planTrabajoDAO;

    /**
     * Root view kept from onCreateView so that onResume can find the three charts inside it.
     */
    View view;
    /**
     * Label for the last synchronization, set on every resume and on every activity result.
     */
    TextView sincronizacion;
    private HorizontalBarChart mChartHorizontal;
    private HorizontalBarChart mChartHorizontalActividades;
    private HorizontalBarChart mChartHorizontalImagenes;

    public DashboardFragment() {
        // Required empty public constructor
    }

    public static DashboardFragment newInstance(String param1, String param2) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Date fecha = new Date();
        SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd");
        fechaActual = formateador.format(fecha);

        // Each DAO comes from obtenerInstancia with the fragment's context; the count queries in
        // the three data methods all run through these fields.
        agendaDAO = AgendaDAO.obtenerInstancia(getContext());
        ticketDAO = TicketDAO.obtenerInstancia(getContext());
        puntoDAO = PuntoDAO.obtenerInstancia(getContext());
        ticketDetalleDAO = TicketDetalleDAO.obtenerInstancia(getContext());
        planTrabajoDAO = PlanTrabajoDAO.obtenerInstancia(getContext());
        // getActivity() must be attached at this point, and the cast holds only if the app's
        // Application class is SessionBean.
        session = (SessionBean) getActivity().getApplication();
        setHasOptionsMenu(true);
    }

    public void buildHorizontalChartImagenes(View v){

        // The chart must be inside the view passed in, which is the one inflated in onCreateView.
        mChartHorizontalImagenes = (HorizontalBarChart) v.findViewById(R.id.chartImagenes);
        mChartHorizontalImagenes.setDrawBarShadow(false);

        mChartHorizontalImagenes.setDrawValueAboveBar(true);

        mChartHorizontalImagenes.getDescription().setEnabled(false);

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        mChartHorizontalImagenes.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        mChartHorizontalImagenes.setPinchZoom(false);

        mChartHorizontalImagenes.setDrawGridBackground(false);

        XAxis xl = mChartHorizontalImagenes.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(false);
        xl.setGranularity(10f);
        xl.setEnabled(false);

        YAxis yl = mChartHorizontalImagenes.getAxisLeft();
        yl.setDrawAxisLine(true);
        yl.setDrawGridLines(true);
        // Starting the value axis at 0 keeps a 0 percent bar at zero length instead of letting the
        // axis start at the data's minimum.
        yl.setAxisMinimum(0f);

        YAxis yr = mChartHorizontalImagenes.getAxisRight();
        yr.setDrawAxisLine(true);
        yr.setDrawGridLines(false);
        yr.setAxisMinimum(0f);
        // Only the left value axis is drawn; the right one is configured but disabled.
        yr.setEnabled(false);

        // Fills the chart before getData() below, which would still be null on the first build if
        // this ran later.
        setDataImagenes();
        mChartHorizontalImagenes.setFitBars(true);
        mChartHorizontalImagenes.animateY(2500);

        BarData datad = mChartHorizontalImagenes.getData();

        // Applies to whichever BarData setDataImagenes left on the chart, whether it was newly
        // built or reused.
        datad.setValueFormatter(new FormatPorcent());

        Legend l2 = mChartHorizontalImagenes.getLegend();
        l2.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l2.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l2.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l2.setDrawInside(false);
        l2.setFormSize(14f);
        l2.setXEntrySpace(10f);
        l2.setFormToTextSpace(5f);
        l2.setFormSize(15f);
    }

    /**
     * Same setup as buildHorizontalChartImagenes, but on chartActividades and filled by
     * setDataActividades.
     */
    public void buildHorizontalChartActividades(View v){

        mChartHorizontalActividades = (HorizontalBarChart) v.findViewById(R.id.chartActividades);
        mChartHorizontalActividades.setDrawBarShadow(false);

        mChartHorizontalActividades.setDrawValueAboveBar(true);

        mChartHorizontalActividades.getDescription().setEnabled(false);

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        mChartHorizontalActividades.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        mChartHorizontalActividades.setPinchZoom(false);

        mChartHorizontalActividades.setDrawGridBackground(false);

        XAxis xl = mChartHorizontalActividades.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(false);
        xl.setGranularity(10f);
        xl.setEnabled(false);

        YAxis yl = mChartHorizontalActividades.getAxisLeft();
        yl.setDrawAxisLine(true);
        yl.setDrawGridLines(true);
        yl.setAxisMinimum(0f);

        YAxis yr = mChartHorizontalActividades.getAxisRight();
        yr.setDrawAxisLine(true);
        yr.setDrawGridLines(false);
        yr.setAxisMinimum(0f);
        yr.setEnabled(false);

        setDataActividades();
        mChartHorizontalActividades.setFitBars(true);
        mChartHorizontalActividades.animateY(2500);

        BarData datad = mChartHorizontalActividades.getData();

        datad.setValueFormatter(new FormatPorcent());

        Legend l2 = mChartHorizontalActividades.getLegend();
        l2.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l2.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l2.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l2.setDrawInside(false);
        l2.setFormSize(14f);
        l2.setXEntrySpace(10f);
        l2.setFormToTextSpace(5f);
        l2.setFormSize(15f);
    }

    /**
     * Same setup again, on chart1 and filled by setData with the points figures.
     */
    public void buildHorizontalChart(View v){

        mChartHorizontal = (HorizontalBarChart) v.findViewById(R.id.chart1);
        mChartHorizontal.setDrawBarShadow(false);

        mChartHorizontal.setDrawValueAboveBar(true);

        mChartHorizontal.getDescription().setEnabled(false);

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        mChartHorizontal.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        mChartHorizontal.setPinchZoom(false);

        mChartHorizontal.setDrawGridBackground(false);

        XAxis xl = mChartHorizontal.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(false);
        xl.setGranularity(10f);
        xl.setEnabled(false);

        YAxis yl = mChartHorizontal.getAxisLeft();
        yl.setDrawAxisLine(true);
        yl.setDrawGridLines(true);
        yl.setAxisMinimum(0f);

        YAxis yr = mChartHorizontal.getAxisRight();
        yr.setDrawAxisLine(true);
        yr.setDrawGridLines(false);
        yr.setAxisMinimum(0f);
        yr.setEnabled(false);

        setData();
        mChartHorizontal.setFitBars(true);
        mChartHorizontal.animateY(2500);

        BarData datad = mChartHorizontal.getData();

        datad.setValueFormatter(new FormatPorcent());

        Legend l2 = mChartHorizontal.getLegend();
        l2.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l2.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l2.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l2.setDrawInside(false);
        l2.setFormSize(14f);
        l2.setXEntrySpace(10f);
        l2.setFormToTextSpace(5f);
        l2.setFormSize(15f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Dashboard");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        sincronizacion = (TextView) view.findViewById(R.id.sincronizacion);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Reads the total and the synced image counts, turns them into a percentage and puts a fixed
     * 100 bar and that percentage bar into the images chart, coloring the second bar by the
     * percentage.
     */
    private void setDataImagenes(){

        int imagenes_realizadas  = ticketDetalleDAO.countImagenesTicketDetalle();
        int imagenes_sinc=ticketDetalleDAO.countImagenesTicketDetalleSinc();

        int porc_imagenes = 0;
        // Multiplying before dividing keeps integer precision: 3 synced of 4 gives 300 / 4 = 75,
        // where 3 / 4 * 100 would give 0.
        int multiplicado = imagenes_sinc * 100;
        try{
            // With no images the division by zero throws ArithmeticException and the percentage
            // stays 0, which later picks the red color.
            porc_imagenes = (multiplicado/imagenes_realizadas);
        }catch(java.lang.ArithmeticException e){
            // Sin imagenes realizadas: el porcentaje queda en 0
        }



        float mult = 1;
        float barWidth = 7f;
        float spaceForBar = 15f;

        ArrayList<BarEntry> yVals3 = new ArrayList<>();

        // Both entries share x = 1 * 15 = 15, so the 100 bar and the percentage bar lie on the
        // same row, with the first marking the full length.
        yVals3.add(new BarEntry(mult*spaceForBar, 100));//total
        yVals3.add(new BarEntry(mult*spaceForBar, porc_imagenes));//actual

        // With 3 sent of 4 this reads "3 enviada(s) de 4 realizada(s).".
        String etiqueta = imagenes_sinc+ " enviada(s) de " + imagenes_realizadas + " realizada(s).";

        // The chart's data set is kept only while its label, and so its counts and color, are the
        // same; new counts build a new data set in the else branch with their label and color.
        if (mChartHorizontalImagenes.getData() != null &&
                mChartHorizontalImagenes.getData().getDataSetCount() > 0 &&
                etiqueta.equals(mChartHorizontalImagenes.getData().getDataSetByIndex(0).getLabel())) {
            BarDataSet set3 = (BarDataSet) mChartHorizontalImagenes.getData().getDataSetByIndex(0);
            // Only the entries are swapped in the reused set; the two notify calls make the data
            // and then the chart recompute from the new values.
            set3.setValues(yVals3);
            mChartHorizontalImagenes.getData().notifyDataChanged();
            mChartHorizontalImagenes.notifyDataSetChanged();
        } else {

            BarDataSet set3;

            // From the 3 of 4 example, 75 is at least 40 but under 80, so the actual bar gets the
            // yellow color below.
            set3 = new BarDataSet(yVals3, etiqueta);

            // One color per entry: the 100 total bar grey, the actual bar by its percentage.
            if(porc_imagenes >= 80){
                set3.setColors(Constantes.BAR_COLORS_GRIS[0], Constantes.BAR_COLORS_VERDE[0]);
            }else if(porc_imagenes >= 40){
                set3.setColors(Constantes.BAR_COLORS_GRIS[0], Constantes.BAR_COLORS_AMARILLO[0]);
            }else{
                set3.setColors(Constantes.BAR_COLORS_GRIS[0], Constantes.BAR_COLORS_ROJO[0]);
            }



            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set3);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(9f);
            // Width is in x-axis units, so at 7 each bar spans 11.5 to 18.5 around x = 15.
            data.setBarWidth(barWidth);

            mChartHorizontalImagenes.invalidate();
            mChartHorizontalImagenes.setData(data);
        }
    }

    /**
     * actividades holds the completed count and actividades_realizadas the sent count; the
     * percentage is sent over completed, built the same way as in setDataImagenes.
     */
    private void setDataActividades(){
        int actividades = ticketDAO.selectCountActividadesRealizadas();
        int actividades_realizadas=ticketDAO.selectCountActividadesEnviadas();

        int porc_act = 0;
        int multiplicado = actividades_realizadas * 100;
        try{
            // No completed activities throws here and leaves 0, which falls to the red branch.
            porc_act = (multiplicado/actividades);
        }catch(java.lang.ArithmeticException e){
            // Sin actividades realizadas: el porcentaje queda en 0
        }


        float mult = 1;
        float barWidth = 7f;
        float spaceForBar = 15f;

        ArrayList<BarEntry> yVals2 = new ArrayList<>();

        // Both entries sit at x = 1 * (2 * 15) = 30.
        yVals2.add(new BarEntry(mult*(2*spaceForBar), 100));   //total
        yVals2.add(new BarEntry(mult*(2*spaceForBar), porc_act)); //actual

        // With 5 sent of 8 this reads "5 enviada(s) de 8 realizada(s)." and 500 / 8 truncates to
        // 62, which gives a yellow bar.
        String etiqueta = actividades_realizadas+ " enviada(s) de " + actividades + " realizada(s).";

        if (mChartHorizontalActividades.getData() != null &&
                mChartHorizontalActividades.getData().getDataSetCount() > 0 &&
                etiqueta.equals(mChartHorizontalActividades.getData().getDataSetByIndex(0).getLabel())) {
            BarDataSet set2 = (BarDataSet) mChartHorizontalActividades.getData().getDataSetByIndex(0);
            set2.setValues(yVals2);
            mChartHorizontalActividades.getData().notifyDataChanged();
            mChartHorizontalActividades.notifyDataSetChanged();
        } else {

            BarDataSet set2;

            set2 = new BarDataSet(yVals2, etiqueta);

            // As in the images chart: the total bar grey, the actual bar by its percentage.
            if(porc_act >= 80){
                set2.setColors(Constantes.BAR_COLORS_GRIS[0], Constantes.BAR_COLORS_VERDE[0]);
            }else if(porc_act >= 40){
                set2.setColors(Constantes.BAR_COLORS_GRIS[0], Constantes.BAR_COLORS_AMARILLO[0]);
            }else{
                set2.setColors(Constantes.BAR_COLORS_GRIS[0], Constantes.BAR_COLORS_ROJO[0]);
            }



            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set2);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(9f);
            data.setBarWidth(barWidth);

            mChartHorizontalActividades.invalidate();
            mChartHorizontalActividades.setData(data);
        }
    }

    /**
     * Percentage of tickets over agenda entries, using the point count as the denominator when the
     * agenda is empty.
     */
    private void setData() {

        int agendas = agendaDAO.countAgenda();

        if(agendas==0){
            // If the points count is also 0, the division below throws and the percentage stays 0.
            agendas = puntoDAO.countPuntos();
        }
        int tickets =  ticketDAO.selectTicketCount();
        int porcentaje_puntos = 0;
        // Nothing caps the result: 12 tickets over 10 agendas gives 1200 / 10 = 120, a bar longer
        // than the 100 total.
        int multiplicado = tickets * 100;
        try{
            porcentaje_puntos = (multiplicado/agendas);
        }catch(java.lang.ArithmeticException e){
            // Sin puntos agendados: el porcentaje queda en 0
        }


        float barWidth = 7f;
        float spaceForBar = 15f;
        int mult = 1;
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        yVals1.add(new BarEntry(mult*(2*spaceForBar), 100));       //total
        yVals1.add(new BarEntry(mult*(2*spaceForBar), porcentaje_puntos));     //actual


        // With 4 tickets over 10 points the label reads "Puntos 4/10". As in the other charts, new
        // counts build a new data set with their label.
        String etiqueta = "Puntos " + tickets + "/" + agendas;

        if (mChartHorizontal.getData() != null &&
                mChartHorizontal.getData().getDataSetCount() > 0 &&
                etiqueta.equals(mChartHorizontal.getData().getDataSetByIndex(0).getLabel())) {
            BarDataSet set1 = (BarDataSet) mChartHorizontal.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            mChartHorizontal.getData().notifyDataChanged();
            mChartHorizontal.notifyDataSetChanged();
        } else {

            BarDataSet set1;

            set1 = new BarDataSet(yVals1, etiqueta);

            // Unlike the other two charts, the color here does not depend on the percentage: grey
            // for the total and the totals color for the actual bar.
            set1.setColors(Constantes.BAR_COLORS_GRIS[0], Constantes.BAR_COLORS_TOTALES[0]);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(9f);
            data.setBarWidth(barWidth);

            mChartHorizontal.invalidate();
            mChartHorizontal.setData(data);
        }
    }

    /**
     * SincronizacionDialog's Cerrar reaches the fragment shown here: the last sync time is read
     * again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label is refreshed whatever the requestCode and resultCode are.
        sincronizacion.setText("Última sincronización:\n" + session.getUltimaSincronizacion());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the charts are rebuilt from fresh counts each time, with a new
        // data set whenever a label has changed.
        buildHorizontalChartImagenes(view);
        buildHorizontalChartActividades(view);
        buildHorizontalChart(view);

        sincronizacion.setText("Última sincronización:\n" + session.getUltimaSincronizacion());

    }
}
