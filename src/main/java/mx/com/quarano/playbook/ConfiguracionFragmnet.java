/*
 * Builds a configuration screen with one scrollable tab per distinct week-of-year found in the
 * stored agendas, and pairs those tabs with a ViewPager whose adapter gets the week numbers and
 * the sorted agenda list. Agendas are sorted by week and then by date, so equal weeks fall next to
 * each other and each collapses into a single tab. Tab taps and page swipes are linked in both
 * directions. loadAgendas separately refills the shared puntoList for one day and records the end
 * date of that day's block.
 */
package mx.com.quarano.playbook;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import mx.com.quarano.playbook.adapter.ConfiguracionAdapter;
import mx.com.quarano.playbook.adapter.ConfiguracionPagerAdapter;
import mx.com.quarano.playbook.callback.CallbackService;
import mx.com.quarano.playbook.dao.ActividadDAO;
import mx.com.quarano.playbook.dao.AgendaDAO;
import mx.com.quarano.playbook.dao.BloqueActividadDAO;
import mx.com.quarano.playbook.dao.BloqueActividadPuntoDAO;
import mx.com.quarano.playbook.dao.BloqueDAO;
import mx.com.quarano.playbook.dao.PuntoDAO;
import mx.com.quarano.playbook.dao.TicketDAO;
import mx.com.quarano.playbook.model.Agenda;
import mx.com.quarano.playbook.model.Bloque;
import mx.com.quarano.playbook.model.Punto;

public class ConfiguracionFragmnet extends Fragment implements TabLayout.OnTabSelectedListener {

    /**
     * Taken from the Application object, which must be a SessionBean or the cast in onCreateView
     * fails.
     */
    SessionBean session;
    /**
     * The list handed to puntosAdapter; loadAgendas clears and refills this same list, then
     * notifies the adapter.
     */
    List<Punto> puntoList;
    ConfiguracionAdapter puntosAdapter;
    ListView listPuntos;
    PuntoDAO puntoDAO;
    TicketDAO ticketDAO;
    AgendaDAO agendaDAO;
    BloqueDAO bloqueDAO;
    ActividadDAO actividadDAO;
    BloqueActividadPuntoDAO bloqueActividadPuntoDAO;
    BloqueActividadDAO bloqueActividadDAO;
    String fechaActual = null;
    FloatingActionButton fab;
    /**
     * The form AgendaDAO stores an agenda start in.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Date-only pattern; parse(String) reads from the start of the text, so it also accepts full
     * "yyyy-MM-dd HH:mm" starts and ignores the time.
     */
    SimpleDateFormat formatYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Keeps its earlier value when the block lookup or parse in loadAgendas fails.
     */
    Date fechaFinCiclo = null;
    /**
     * Overwritten by each agenda loadAgendas reads, so it ends up holding the block of the last
     * non-null agenda; 0 until then.
     */
    long idBloque =0;
    Date currentDate = new Date();

    ConfiguracionPagerAdapter configuracionPagerAdapter;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Configuración");

        View view = inflater.inflate(R.layout.fragment_configuracion_fragmnet, container, false);

        session = (SessionBean) getActivity().getApplication();

        SimpleDateFormat dfDate  = new SimpleDateFormat("yyyy-MM-dd");
        String fecha = dfDate.format(new Date());
        fechaActual = fecha;

        puntoList = new ArrayList<Punto>();

        agendaDAO = AgendaDAO.obtenerInstancia(getContext());
        ticketDAO = TicketDAO.obtenerInstancia(getContext());
        actividadDAO = ActividadDAO.obtenerInstancia(getContext());
        bloqueActividadPuntoDAO = BloqueActividadPuntoDAO.obtenerInstancia(getContext());
        bloqueActividadDAO = BloqueActividadDAO.obtenerInstancia(getContext());
        puntoDAO = PuntoDAO.obtenerInstancia(getContext());
        bloqueDAO = BloqueDAO.obtenerInstancia(getContext());

        // The callback only re-runs this fragment's onResume, which does nothing beyond the
        // superclass.
        puntosAdapter = new ConfiguracionAdapter(getContext(), puntoList, session, new CallbackService() {
            @Override
            public void callback(String result, String mensaje) {
                ConfiguracionFragmnet.this.onResume();
            }
        });


        final TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        int numeroTabs = 0;

        //Obtener las semanas ordenadas por fecha para poder crear los tabs correctamente
        List<Integer> idSemana = new ArrayList<>();
        List<Agenda> lista = agendaDAO.selectAgenda();
        int semanaActual = -1;
        // Sorting first is required: the loop below starts a tab only when the week changes, so
        // unsorted weeks 5,6,5 would give three tabs.
        Collections.sort(lista, new WeekComparator());
        for (Agenda agenda : lista) {
            try {
                Date date = formatYYMMDD.parse(agenda.getStart());
                // Example: starts falling in weeks 5, 5 and 6 give tabs "Semana 5" and "Semana 6"
                // and idSemana [5, 6].
                if (semanaActual != getWeekOfYear(date)) {
                    semanaActual = getWeekOfYear(date);
                    numeroTabs++;
                    tabs.addTab(tabs.newTab().setText("Semana " + semanaActual));
                    idSemana.add(semanaActual);
                }
            } catch (Exception e) {
                // A start that fails to parse is logged and skipped; semanaActual keeps the
                // previous week.
                Log.i("ConfiguracionFragment", "Error al crear semanas..." + e.getMessage());
            }
        }


        configuracionPagerAdapter = new ConfiguracionPagerAdapter(getActivity().getSupportFragmentManager(), numeroTabs, idSemana, lista);


        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The tab count equals numeroTabs here, because tabs are only added in the loop above.
        final ConfiguracionPagerAdapter adapter = new ConfiguracionPagerAdapter(getChildFragmentManager(), tabs.getTabCount(), idSemana, lista);
        viewPager.setAdapter(adapter);


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the tab indicator to the page without following the swipe offset.
                tabs.setScrollPosition(position, 0f, true);
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab calls onTabSelected, which sets the pager to the page it is
                // already on.
                tabs.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Registered after the pager listener, so tab taps reach onTabSelected and move the pager.
        tabs.setOnTabSelectedListener(this);

        return view;
    }


    /**
     * Week numbering follows the default Calendar locale, so the first day of the week and week 1
     * depend on the device settings; the year is not part of the result.
     */
    public static int getWeekOfYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Orders agendas by week number, then by full date within the same week; if either start fails
     * to parse, the pair counts as equal.
     */
    public class WeekComparator implements Comparator<Agenda> {
        @Override
        public int compare(Agenda o1, Agenda o2) {
            int result = 0;
            try {
                Date d1 = formatYYMMDD.parse(o1.getStart());
                Date d2 = formatYYMMDD.parse(o2.getStart());
                result = getWeekOfYear(d1) - getWeekOfYear(d2);
                if (result == 0) {
                    result = d1.compareTo(d2);
                }
            } catch (Exception e) {

            }
            return result;
        }

    }


    public void loadAgendas(String fecha) {

        // Reads the agendas for one day, given as a "yyyy-MM-dd" text like fechaActual.
        List<Agenda> agendas = agendaDAO.selectAgendaPorFecha(fecha);

        Punto p;
        puntoList.clear();
        // Notifies right after clearing, so the list shows empty even if no agendas are found.
        puntosAdapter.notifyDataSetChanged();

        if (agendas != null && !agendas.isEmpty()) {
            List<String> codigos = new ArrayList<>();
            for (Agenda a : agendas) {
                if (a != null) {
                    codigos.add(a.getCodigo());
                    idBloque = a.getId_bloque();
                    // An agenda whose code has no matching point is skipped, though its code still
                    // goes into codigos and its block still sets idBloque.
                    p = puntoDAO.selectPuntoPorCodigo(a.getCodigo());
                    if (p != null) {
                        p.setIdAgenda(a.getId());
                        p.setHora(a.getStart());
                        p.setPrioritario(a.getPrioritario());
                        try {
                            // If the start does not match "yyyy-MM-dd HH:mm", fecha stays unset
                            // but the point is still added.
                            p.setFecha(format.parse(a.getStart()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        puntoList.add(p);
                    }
                }
            }

            // Uses Punto's own natural ordering.
            Collections.sort(puntoList);


        }

        //Obtengo la fecha de fin del ciclo actual.
        try {
            // With no agendas, this looks up the block left by an earlier call, or block 0.
            Bloque bloque = bloqueDAO.selectBloqueId(idBloque);
            if (bloque != null) {
                fechaFinCiclo = formatYYMMDD.parse(bloque.getFin());
            }
        } catch (Exception e) {

        }

        puntosAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the same index as the chosen tab.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Assigned in onCreateView; onTabSelected needs that to have run first.
     */
    private ViewPager viewPager;
}
