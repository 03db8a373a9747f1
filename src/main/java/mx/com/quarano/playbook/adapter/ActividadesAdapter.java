/*
 * Fills each activity row with its upper-cased description and a progress line. For the row's
 * activity it loads the actions from AccionDAO, asks TicketDAO for a count per action under the
 * current idPunto, sums those counts, and colours the status text by that sum as a percentage of
 * the number of actions. setIdPunto has to be called before rows are drawn, because every count
 * query passes idPunto.
 */
package mx.com.quarano.playbook.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import mx.com.quarano.playbook.R;
import mx.com.quarano.playbook.dao.AccionDAO;
import mx.com.quarano.playbook.dao.TicketDAO;
import mx.com.quarano.playbook.model.Accion;
import mx.com.quarano.playbook.model.Actividad;

public class ActividadesAdapter extends ArrayAdapter<Actividad> {

    /**
     * Point id passed to every ticket count in getView; it stays null until setIdPunto is called.
     */
    Long idPunto;
    AccionDAO accionDAO;
    TicketDAO ticketDAO;

    public ActividadesAdapter(Context context, List<Actividad> actividades) {
        super(context, 0, actividades);
        this.accionDAO = AccionDAO.obtenerInstancia(context);
        this.ticketDAO = TicketDAO.obtenerInstancia(context);
    }

    @NonNull
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {
            view = inflater.inflate(R.layout.list_item_actividad, parent, false);
        }

        final Actividad actividad = getItem(position);

        // Runs one query per row, plus one ticket query per action in the loop below, each time
        // the row is drawn or scrolled back into view.
        final List<Accion> accions = this.accionDAO.selectAcciones(actividad.getId());

        TextView descripcion = (TextView) view.findViewById(R.id.descripcion);
        TextView estatus = (TextView) view.findViewById(R.id.estatus);

        // With no action list, the status text and colour stay as the recycled view had them.
        if (accions != null) {

            double total = 0;

            for(Accion a : accions) {
                int count = this.ticketDAO.selectTicketPuntoAccion(this.idPunto, a.getId());
                total += count;
            }

            // Example: counts summing to 2 over 5 actions give 40, which is drawn in amarillo as
            // "2 de 5 Completados.". An empty action list gives 0.0/0, which is NaN, so no colour
            // branch matches, the recycled colour stays and the text reads "0 de 0 Completados.".
            double porcentaje = total / accions.size() * 100;

            if (porcentaje <= 30) {
                estatus.setTextColor(getContext().getResources().getColor(R.color.rojo_pendietes));
            } else if (porcentaje > 30 && porcentaje <= 99) {
                estatus.setTextColor(getContext().getResources().getColor(R.color.amarillo));
            }

            if (porcentaje >= 100) {
                estatus.setTextColor(getContext().getResources().getColor(R.color.verde_terminados));
            }

            estatus.setText(new Double(total).intValue() + " de " + accions.size() + " Completados.");
        }

        descripcion.setText(actividad.getDescripcion().toUpperCase());

        return view;
    }

    public void setIdPunto(Long idPunto) {
        this.idPunto = idPunto;
    }
}
