/*
 * Lists scanned strings, each row showing its text and a delete icon. Tapping the icon removes
 * that row's string from the adapter and then calls the callback with two empty strings, so
 * setCallBack must be called before any delete.
 */
package mx.com.quarano.playbook.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mx.com.quarano.playbook.R;
import mx.com.quarano.playbook.callback.Callback;

public class EscanerAdapter extends ArrayAdapter<String> {

    Callback callBack;

    public EscanerAdapter(Context context, List<String> capturas) {
        super(context, 0, capturas);
    }

    public void setCallBack(Callback callBack) {
        this.callBack = callBack;
    }

    @NonNull
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {
            view = inflater.inflate(R.layout.list_item_goliat, parent, false);
        }

        TextView text_data = (TextView) view.findViewById(R.id.text_data);

        ImageView eliminar = (ImageView) view.findViewById(R.id.eliminar);

        // The listener is set again on every getView, so a recycled row deletes the position it
        // now shows and not the one it was built for.
        eliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal is by value, so when strings are duplicated the first equal entry is
                // removed, which may sit above this row.
                EscanerAdapter.this.remove(EscanerAdapter.this.getItem(position));
                EscanerAdapter.this.callBack.callbackFunction("", "");
            }
        });

        String elemento = getItem(position);

        text_data.setText(elemento);

        return view;
    }

}
