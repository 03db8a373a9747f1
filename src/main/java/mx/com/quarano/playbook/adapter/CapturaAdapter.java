/*
 * Adapter over Accion items. Its getView reads the row's action and an inflater, checks tipo_id
 * against "action_escaner_golliat" only when no view is recycled, and returns convertView as it
 * was passed in.
 */
package mx.com.quarano.playbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import mx.com.quarano.playbook.model.Accion;

public class CapturaAdapter extends ArrayAdapter<Accion> {

    public CapturaAdapter(Context context, List<Accion> actividades) {
        super(context, 0, actividades);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Accion accion = getItem(position);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {

            if ("action_escaner_golliat".equals(accion.getTipo_id())) {
            }
        }

        return convertView;
    }

}
