/*
 * Binds Opcion items to simple spinner text rows and reports each drawn row through a callback.
 * Every getView call passes that row's descripcion and valor to the callback, so the callback sees
 * whichever row was drawn last. setCallback must be called before the adapter first draws.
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

import mx.com.quarano.playbook.callback.Callback;
import mx.com.quarano.playbook.model.Opcion;

public class OpcionesAdapter extends ArrayAdapter<Opcion> {
    Callback callback;

    public OpcionesAdapter(Context context, List<Opcion> opciones) {
        super(context, 0, opciones);
    }

    @NonNull
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TextView text1;

        if (view == null) {
            text1 = (TextView) inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        } else {
            // A recycled view is the TextView inflated above, since the root of
            // simple_spinner_item is a TextView.
            text1 = (TextView) view;
        }

        Opcion opcion = getItem(position);

        text1.setText(opcion.getDescripcion());

        callback.callbackFunction(opcion.getDescripcion(), opcion.getValor());

        return text1;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
