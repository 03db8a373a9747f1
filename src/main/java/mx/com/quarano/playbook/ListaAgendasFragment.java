/*
 * Builds one page of the work plan. newInstance copies a list of agendas into the fragment
 * arguments. onCreateView reads them back and looks up the Punto whose code matches each agenda.
 * It then copies the agenda's id, start, priority and parsed start date onto that point. The
 * points are sorted by Punto's natural order and shown through a ConfiguracionAdapter whose
 * callback does nothing.
 */
package mx.com.quarano.playbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mx.com.quarano.playbook.adapter.ConfiguracionAdapter;
import mx.com.quarano.playbook.callback.CallbackService;
import mx.com.quarano.playbook.dao.PuntoDAO;
import mx.com.quarano.playbook.model.Agenda;
import mx.com.quarano.playbook.model.Punto;

/**
 * Una pagina del plan de trabajo: los puntos de las agendas de una semana.
 */
public class ListaAgendasFragment extends Fragment {

    private static final String AGENDAS = "AGENDAS";

    /**
     * Parses Agenda.start. DateFormat.parse(String) reads only the leading part and ignores
     * trailing text such as seconds. A value with 'T' between date and time fails with
     * ParseException.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static ListaAgendasFragment newInstance(List<Agenda> agendas) {
        ListaAgendasFragment fragment = new ListaAgendasFragment();
        // Las agendas van en los argumentos para que la pagina se pueda volver a crear.
        Bundle args = new Bundle();
        // Copying into an ArrayList gives a Serializable list, whatever List type the caller
        // passed. Agenda itself implements Serializable, so the elements can be stored too.
        args.putSerializable(AGENDAS, new ArrayList<>(agendas));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_agendas, container, false);

        // This unchecked cast requires the fragment to have been created through newInstance,
        // because only that method puts the list in the arguments.
        List<Agenda> agendas = (List<Agenda>) getArguments().getSerializable(AGENDAS);
        PuntoDAO puntoDAO = PuntoDAO.obtenerInstancia(getContext());

        // Cada agenda se muestra con su punto, como en ConfiguracionFragmnet.loadAgendas.
        List<Punto> puntoList = new ArrayList<>();
        for (Agenda a : agendas) {
            // An agenda whose code matches no point is skipped, so the page can show fewer rows
            // than there are agendas.
            Punto p = puntoDAO.selectPuntoPorCodigo(a.getCodigo());
            if (p != null) {
                // These fields exist only on the in-memory point. They tie the row to its agenda
                // entry.
                p.setIdAgenda(a.getId());
                p.setHora(a.getStart());
                p.setPrioritario(a.getPrioritario());
                // If the start does not parse, fecha stays null and the point is still listed.
                // compareTo then places it after every dated point.
                try {
                    p.setFecha(format.parse(a.getStart()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                puntoList.add(p);
            }
        }
        // Sorts by fecha, then by codigo, with nulls last. For example, two points at the same
        // time with codes PT-004 and PT-002 end up as PT-002 first.
        Collections.sort(puntoList);

        ListView listPuntos = (ListView) view.findViewById(R.id.listPuntos);
        // The Application object is cast to SessionBean for the adapter. The empty callback means
        // nothing on this page reacts to the adapter's results.
        listPuntos.setAdapter(new ConfiguracionAdapter(getContext(), puntoList,
                (SessionBean) getActivity().getApplication(), new CallbackService() {
            @Override
            public void callback(String result, String mensaje) {
            }
        }));
        return view;
    }
}
