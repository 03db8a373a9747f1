/*
 * Shows Punto rows with description, upper-cased address and, when a start hour is set, its hour
 * and date, and lets the list be narrowed by a text filter. Two lists are kept: puntosList holds
 * everything given to the constructor, while filterList is what getCount, getItem and getView
 * read. PuntosFilter matches on descriptions, and publishResults swaps filterList and redraws; an
 * empty query brings back puntosList itself. Selected positions are tracked by toggling and index
 * into whichever filterList is current.
 */
package mx.com.quarano.playbook.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mx.com.quarano.playbook.Helper;
import mx.com.quarano.playbook.R;
import mx.com.quarano.playbook.dao.TicketDAO;
import mx.com.quarano.playbook.dao.TicketDetalleDAO;
import mx.com.quarano.playbook.model.Punto;

/* Clase que presentara la lista de clientes*/
public class ListPuntosAdapter extends ArrayAdapter<Punto> {

	private static final String TAG = "ListPuntosAdapter";

	private LayoutInflater inflater;

	private List<Punto> puntosList;
	/**
	 * Starts as the same list object as puntosList; after a filter runs it points to a new list of
	 * matches.
	 */
	private List<Punto> filterList;
	private Context context;

	TicketDAO ticketDAO;
	TicketDetalleDAO ticketDetalleDAO;

	private HashMap<String, String> codigos;

	private PuntosFilter puntosFilter;

	SimpleDateFormat formatYYMMDD = new SimpleDateFormat("yyyy-MM-dd");

	private SparseBooleanArray mSelectedItemsIds;

	public ListPuntosAdapter(Context context, List<Punto> puntos) {
		super(context, R.layout.list_item_busca_punto, puntos);
		this.context = context;
		this.puntosList = puntos;
		this.filterList = puntos;
		this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ticketDAO = TicketDAO.obtenerInstancia(context);
		this.ticketDetalleDAO = TicketDetalleDAO.obtenerInstancia(context);
		this.mSelectedItemsIds =  new SparseBooleanArray();
	}



	@NonNull
	public View getView(int position, View view, ViewGroup parent) {

		PuntoHolder holder;

		// Obtenemos el punto del index indicado, para poder obtener sus
		// valores
		final Punto punto = getItem(position);

		if (view == null) {

			view = inflater.inflate(R.layout.list_item_busca_punto, parent, false);

			holder = new PuntoHolder();
			holder.row_id = view.findViewById(R.id.row_id);
			holder.descripcion = (TextView) view.findViewById(R.id.descripcion);
			holder.direccion = (TextView) view.findViewById(R.id.direccion);
			holder.codigo = (TextView) view.findViewById(R.id.codigo);
			holder.hora = (TextView) view.findViewById(R.id.hora);
			holder.add = (ImageView) view.findViewById(R.id.add);

			// Phone text sizes are applied once, when the row is inflated, and recycled rows keep
			// them.
			if (!Helper.isTablet(context)) {
				holder.descripcion.setTextSize(12);
				holder.direccion.setTextSize(11);
				holder.codigo.setTextSize(11);
				holder.hora.setTextSize(11);
			}

			view.setTag(holder);
		} else {
			holder = (PuntoHolder) view.getTag();
		}

		if (punto != null) {

			// Null address parts appear as the text "null", which is upper-cased to "NULL".
			String direccionTx = punto.getCalle() + " " + punto.getExterior() + " " + punto.getInterior() + " "
					+ punto.getColonia() + " " + punto.getEstado();

			holder.descripcion.setText(punto.getDescripcion());

			holder.direccion.setText(direccionTx.toUpperCase());

			// hora is the stored agenda start, "yyyy-MM-dd HH:mm". When it is null, the hour and
			// date are cleared; when it can't be parsed, the row keeps any text left from recycling.
			if (punto.getHora() != null) {
				try {
					SimpleDateFormat fhFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date agendaHora = fhFormat.parse(punto.getHora());
					SimpleDateFormat hourFormatter = new SimpleDateFormat("HH:mm");
					String agendaHoraStr = hourFormatter.format(agendaHora);
					// Example: a start ending in "14:05" fills hora with "Hora: 14:05" and codigo
					// with "Fecha: " followed by its date as yyyy-MM-dd.
					String currentDate = formatYYMMDD.format(agendaHora);
					holder.hora.setText("Hora: " + agendaHoraStr);
					holder.codigo.setText("Fecha: " + currentDate);
				}catch(ParseException ex) {
					ex.printStackTrace();
				}

			} else {
				// Cleared explicitly so that a recycled row doesn't show the previous point's hour
				// and date.
				holder.hora.setText("");
				holder.codigo.setText("");
				Log.i(TAG, "Hora es null: " + punto.getDescripcion());
			}
		}

		return view;
	}

	@Override
	public Filter getFilter() {
		// Created lazily and then reused, so every getFilter call returns the same filter.
		if(puntosFilter == null){
			puntosFilter = new PuntosFilter();
		}
		return puntosFilter;
	}

	/**
	 * Counts the filtered list rather than the list held by the ArrayAdapter superclass, so the
	 * filter changes how many rows show.
	 */
	public int getCount() {
		return this.filterList.size();
	}

	public Punto getItem(int position) {
		return this.filterList.get(position);
	}


	public class PuntoHolder {
		View row_id;
		TextView descripcion;
		TextView direccion;
		TextView codigo;
		TextView hora;
		ImageView add;
	}

	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	/**
	 * Positions are not remapped when the filter changes, so a stored position then refers to
	 * whatever point sits at that index in the new filterList.
	 */
	public void selectView(int position, boolean value) {
		if(value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	private class PuntosFilter extends Filter {

		@Override
		protected Filter.FilterResults performFiltering(CharSequence constraint) {
			Filter.FilterResults filterResults = new Filter.FilterResults();
			if(constraint != null && constraint.length()>0){
				ArrayList<Punto> tempList = new ArrayList<Punto>();
				// Each search scans the full puntosList, so a new query starts from every point
				// and not from the previous results.
				for(Punto punto : puntosList) {
					if(punto.getDescripcion().toLowerCase().contains(constraint.toString().toLowerCase())) {
						tempList.add(punto);
					}
				}
				filterResults.count = tempList.size();
				filterResults.values = tempList;
			} else {
				filterResults.count = puntosList.size();
				filterResults.values = puntosList;
			}

			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread, so swapping the list and notifying here keeps getCount and
			// the drawn rows in step.
			filterList = (ArrayList<Punto>) results.values;
			notifyDataSetChanged();
		}
	}

}
