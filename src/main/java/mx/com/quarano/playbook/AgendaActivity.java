/*
 * Shows the points to visit for one day's agenda and lets a search box filter them. onCreateView
 * gets the DAO instances, captures the current "yyyy-MM-dd HH:mm" timestamp and binds a
 * PuntosAdapter built over puntoList. Each onResume calls loadAgendas, which clears puntoList and
 * refills it. It uses the agendas found for that timestamp, each joined to its Punto by code, or
 * else every point sorted. The adapter's callback calls onResume again, so any action reported by
 * a row reloads the whole list.
 */
package mx.com.quarano.playbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import mx.com.quarano.playbook.adapter.PuntosAdapter;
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

/**
 * The type Agenda activity.
 */
public class AgendaActivity extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * The constant RESULT_BUSQUEDA.
     */
    public static int RESULT_BUSQUEDA = 10;
    private static final String TAG = "AgendaActivity";

    View view;
    /**
     * The Fecha actual.
     */
    String fechaActual = null;
    /**
     * The List puntos.
     */
    ListView listPuntos;

    /**
     * The Format.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * The Format yymmdd.
     */
    SimpleDateFormat formatYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The Punto dao.
     */
    PuntoDAO puntoDAO;
    /**
     * The Punto list.
     */
    List<Punto> puntoList;
    /**
     * Parsed from the block's end date as "yyyy-MM-dd". It stays at its earlier value, null at
     * first, when no block is found or parsing fails.
     */
    Date fechaFinCiclo = null;
    /**
     * The Id bloque.
     */
    long idBloque = 0L;
    /**
     * Created in onCreateView with puntoList, so it must exist before onResume calls loadAgendas.
     */
    private PuntosAdapter puntosAdapter;
    /**
     * The Agenda dao.
     */
    AgendaDAO agendaDAO;
    /**
     * The Ticket dao.
     */
    TicketDAO ticketDAO;
    /**
     * The Actividad dao.
     */
    ActividadDAO actividadDAO;
    /**
     * The Bloque actividad punto dao.
     */
    BloqueActividadPuntoDAO bloqueActividadPuntoDAO;
    /**
     * The Bloque actividad dao.
     */
    BloqueActividadDAO bloqueActividadDAO;
    /**
     * The Bloque dao.
     */
    BloqueDAO bloqueDAO;

    /**
     * The Application object cast to SessionBean; it is handed to the adapter.
     */
    SessionBean session;

    /**
     * Load agendas.
     *
     * @param fechaActual the fecha actual
     */
    public void loadAgendas(String fechaActual) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Agenda");
        List<Agenda> agendas = agendaDAO.selectAgendaPorFecha(fechaActual);
        // Clearing first keeps a repeated onResume from appending the same points a second time.
        puntoList.clear();
        puntosAdapter.notifyDataSetChanged();
        if (agendas != null && !agendas.isEmpty()) {
            List<String> codigos = new ArrayList<>();
            for (Agenda agenda : agendas) {
                if (agenda != null) {
                    codigos.add(agenda.getCodigo());
                    // Overwritten per agenda, so idBloque ends as the block of the last non-null
                    // agenda. With no agendas it keeps whatever the previous load left, 0 at
                    // first.
                    idBloque = agenda.getId_bloque();
                    Punto punto = puntoDAO.selectPuntoPorCodigo(agenda.getCodigo());
                    if (punto != null) {
                        // Agenda id, start text and priority are copied onto the Punto so each row
                        // carries its agenda data.
                        punto.setIdAgenda(agenda.getId());
                        punto.setHora(agenda.getStart());
                        punto.setPrioritario(agenda.getPrioritario());
                        try {
                            // Start text such as "yyyy-MM-dd HH:mm" becomes a Date. On
                            // ParseException the fecha is left unset but the point is still added.
                            punto.setFecha(format.parse(agenda.getStart()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        puntoList.add(punto);
                    }
                }
            }
        } else {
            // Fallback when the date has no agendas: every point, ordered by Punto's own
            // compareTo.
            puntoList.addAll(puntoDAO.selectPuntos());
            Collections.sort(puntoList);
        }
        try {
            // Looks up the block chosen above; any exception here is swallowed, leaving
            // fechaFinCiclo unchanged.
            Bloque bloque = bloqueDAO.selectBloqueId(idBloque);

            if (bloque != null)
                fechaFinCiclo = formatYYMMDD.parse(bloque.getFin());
        } catch (Exception e) {
        }
        // Second notify publishes the rebuilt list after the first one showed it empty.
        puntosAdapter.notifyDataSetChanged();
        agendaDAO.selectAgenda();
    }

    /**
     * Inflates the agenda layout and sets up the DAOs and the list adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = inflater.inflate(R.layout.activity_agenda, container, false);

        session = (SessionBean) getActivity().getApplication();

        listPuntos = (ListView) view.findViewById(R.id.listPuntos);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Captured once per view creation, so later onResume calls reload the same timestamp
        // rather than a fresh one.
        fechaActual = simpleDateFormat.format(new Date());
        puntoList = new ArrayList<Punto>();
        agendaDAO = AgendaDAO.obtenerInstancia(getContext());
        ticketDAO = TicketDAO.obtenerInstancia(getContext());
        actividadDAO = ActividadDAO.obtenerInstancia(getContext());
        bloqueActividadPuntoDAO = BloqueActividadPuntoDAO.obtenerInstancia(getContext());
        bloqueActividadDAO = BloqueActividadDAO.obtenerInstancia(getContext());
        puntoDAO = PuntoDAO.obtenerInstancia(getContext());
        bloqueDAO = BloqueDAO.obtenerInstancia(getContext());

        puntosAdapter = new PuntosAdapter(getContext(), puntoList, session, new CallbackService() {
            @Override
            public void callback(String result, String mensaje) {
                // The result and message are ignored; any callback just reruns onResume to reload
                // the agenda.
                onResume();
            }
        });
        listPuntos.setAdapter(puntosAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAgendas(fechaActual);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView apply its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke hands the whole text to the adapter's filter; false leaves default
        // handling in place.
        puntosAdapter.getFilter().filter(newText);
        return false;
    }
}
