/*
 * Shows a list of Punto rows, each with its description, upper-cased address and the hour of its
 * start, and reuses row views through a ViewHolder kept as the view tag. The rows come from the
 * list given to the constructor, which getCount and getItem read directly. getItemViewType picks a
 * header layout for positions held in sectionHeader and the point layout for every other position,
 * and getViewTypeCount reports those two types so recycled views match their type. A set of
 * selected positions is kept alongside, and each change to it triggers a redraw.
 */
package mx.com.quarano.playbook.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.chauthai.swipereveallayout.ViewBinderHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import mx.com.quarano.playbook.Helper;
import mx.com.quarano.playbook.R;
import mx.com.quarano.playbook.SessionBean;
import mx.com.quarano.playbook.callback.CallbackService;
import mx.com.quarano.playbook.model.Punto;

/* Clase que presentara la lista de puntos de interes*/
public class ConfiguracionAdapter extends ArrayAdapter<Punto> {

	private static final String TAG = "ConfiguracionAdapter";

	private LayoutInflater inflater;

	/**
	 * Selected row positions. Only true entries are stored, since deselecting deletes the key.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	private List<Punto> puntosList;
	private Context context;

	private CallbackService callback;
	private SessionBean session;

	private static final int TYPE_ITEM = 0;

	private static final int TYPE_SEPARATOR = 1;

	/**
	 * Positions drawn with the header layout; getItemViewType checks membership here.
	 */
	private TreeSet<Integer> sectionHeader = new TreeSet<>();


	private final ViewBinderHelper binderHelper;

	public ConfiguracionAdapter(Context context, List<Punto> puntos, SessionBean session, CallbackService callback) {
		super(context, R.layout.row_punto, puntos);
		this.context = context;
		this.puntosList = puntos;
		this.binderHelper = new ViewBinderHelper();
		this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mSelectedItemsIds = new SparseBooleanArray();
	}



	@NonNull
	public View getView(int position, View view, ViewGroup parent) {

		int rowType = getItemViewType(position);

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();

			switch (rowType) {
				case TYPE_ITEM:
					view = inflater.inflate(R.layout.row_punto, parent, false);
					holder.deleteView = view.findViewById(R.id.delete_layout);
					holder.swipeLayout = view.findViewById(R.id.swipe_layout);
					holder.row_id = view.findViewById(R.id.row_id);
					holder.descripcion = (TextView) view.findViewById(R.id.descripcion);
					holder.direccion = (TextView) view.findViewById(R.id.direccion);
					holder.hora = (TextView) view.findViewById(R.id.hora);

					// Text sizes are shrunk once, when the row is inflated on a non-tablet, and
					// recycled rows keep those sizes.
					if (!Helper.isTablet(context)) {
						holder.descripcion.setTextSize(12);
						holder.direccion.setTextSize(11);
						holder.hora.setTextSize(11);
					}

					break;
				case TYPE_SEPARATOR:
					view = inflater.inflate(R.layout.row_header_semana, parent, false);
					holder.textView = (TextView) view.findViewById(R.id.text);
					break;
			}

			// The holder rides on the view tag so a recycled view skips the findViewById lookups.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Obtenemos el punto del index indicado, para poder obtener sus
		// valores
		final Punto punto = getItem(position);

		if (punto != null) {

			// Null parts are concatenated as the text "null", which toUpperCase turns into "NULL".
			String direccion = punto.getCalle() + " " + punto.getExterior() + " " + punto.getInterior() + " "
					+ punto.getColonia() + " " + punto.getEstado();


			// Description and address are written only when the description is non-null; otherwise
			// a recycled row keeps the previous point's text.
			if (punto.getDescripcion() != null) {

				holder.descripcion.setText(punto.getDescripcion());

				holder.direccion.setText(direccion.toUpperCase());

			}

			try {
				// getHora is the stored agenda start, "yyyy-MM-dd HH:mm"; if parsing fails, the
				// recycled row keeps its old hour text.
				SimpleDateFormat fhFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date hourAux = fhFormat.parse(punto.getHora());
				// Example: a start ending in "09:30" is shown as "Hora: 09:30".
				SimpleDateFormat hourformater = new SimpleDateFormat("HH:mm");
				String hora = hourformater.format(hourAux);
				holder.hora.setText("Hora: " + hora);


			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return view;
	}

	@Override
	public int getItemViewType(int position) {
		return sectionHeader.contains(position)? TYPE_SEPARATOR: TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public int getCount() {
		return this.puntosList.size();
	}

	public Punto getItem(int position) {
		return this.puntosList.get(position);
	}


	private class ViewHolder {
		View swipeLayout;
		View deleteView;
		TextView descripcion;
		TextView direccion;
		TextView hora;
		View row_id;
		View textView;
	}

	public void toggleSelection(int position) {
		// Flips the stored flag. An absent key reads as false, so the first toggle selects the
		// row.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void selectView(int position, boolean value) {
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live array rather than a copy, so callers see later selection changes.
	 */
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

}
