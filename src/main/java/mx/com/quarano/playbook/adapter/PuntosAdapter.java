/*
 * Shows a list of Punto rows: description, address and code, check-in and check-out badges, a
 * clock icon tinted by the last ticket type, and a status line colored by how many of the done
 * activities were sent. getView reads all of these figures from TicketDAO each time it builds a
 * row. PuntosFilter narrows filterList by description, and getCount and getItem read only
 * filterList, so each position used by the click handlers refers to the filtered list. Tapping a
 * row opens ActividadesActivity when the point has activities. Tapping the clock lets the user
 * change the hour of the point's agenda entry and then calls CallbackService.
 */
package mx.com.quarano.playbook.adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mx.com.quarano.playbook.ActividadesActivity;
import mx.com.quarano.playbook.Helper;
import mx.com.quarano.playbook.R;
import mx.com.quarano.playbook.SessionBean;
import mx.com.quarano.playbook.callback.CallbackService;
import mx.com.quarano.playbook.dao.ActividadDAO;
import mx.com.quarano.playbook.dao.AgendaDAO;
import mx.com.quarano.playbook.dao.BloqueActividadDAO;
import mx.com.quarano.playbook.dao.BloqueActividadPuntoDAO;
import mx.com.quarano.playbook.dao.TicketDAO;
import mx.com.quarano.playbook.dao.TicketDetalleDAO;
import mx.com.quarano.playbook.model.Actividad;
import mx.com.quarano.playbook.model.BloqueActividad;
import mx.com.quarano.playbook.model.BloqueActividadPunto;
import mx.com.quarano.playbook.model.Punto;

public class PuntosAdapter extends ArrayAdapter<Punto> implements Filterable {

    private static final String TAG =  PuntosAdapter.class.getSimpleName();

    /*Variables de instancia*/
    private List<Punto> puntosList;
    /**
     * Starts as the same list object as puntosList. PuntosFilter later replaces it with a new list
     * of matches, or with puntosList again when the query is empty.
     */
    private List<Punto> filterList;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Keys each row's swipe-open state by an id, so that state follows the point and not the
     * recycled view.
     */
    private final ViewBinderHelper binderHelper;
    Date currentDate = new Date();
    SimpleDateFormat formatYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
    ActividadDAO actividadDAO;
    BloqueActividadPuntoDAO bloqueActividadPuntoDAO;
    BloqueActividadDAO bloqueActividadDAO;
    AgendaDAO agendaDAO;
    TicketDAO ticketDAO;
    TicketDetalleDAO ticketDetalleDAO;
    private PuntosFilter puntosFilter;
    SessionBean session;
    CallbackService callback;

    /**
     * The same list goes to ArrayAdapter and to both fields, but all reads here go through
     * filterList. Only the agenda and ticket DAOs are fetched now; showActividades fetches the
     * other three itself.
     */
    public PuntosAdapter(Context context, List<Punto> puntos, SessionBean session, CallbackService callback) {
        super(context, R.layout.list_item_punto, puntos);
        this.context = context;
        this.puntosList = puntos;
        this.filterList = puntos;
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binderHelper = new ViewBinderHelper();
        agendaDAO = AgendaDAO.obtenerInstancia(context);
        ticketDAO = TicketDAO.obtenerInstancia(context);
        ticketDetalleDAO = TicketDetalleDAO.obtenerInstancia(context);
        this.session = session;
        this.callback = callback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and fills a new holder, so the listeners set below
        // belong only to this row.
        View listItemView = inflater.inflate(R.layout.list_item_punto, parent, false);
        final ViewHolder holder = new ViewHolder();
        holder.deleteView = listItemView.findViewById(R.id.delete_layout);
        holder.swipeLayout = listItemView.findViewById(R.id.swipe_layout);


        holder.row_id = listItemView.findViewById(R.id.row_id);
        holder.descripcion = listItemView.findViewById(R.id.descripcion);
        holder.direccion = listItemView.findViewById(R.id.direccion);
        holder.hora = listItemView.findViewById(R.id.hora);

        holder.relol = listItemView.findViewById(R.id.reloj);
        holder.checkInLayout = listItemView.findViewById(R.id.checkInLayout);
        holder.checkOutLayout = listItemView.findViewById(R.id.checkOutLayout);
        holder.checkInImg = listItemView.findViewById(R.id.checkInImg);
        holder.checkOutImg = listItemView.findViewById(R.id.checkOutImg);
        holder.prioritatio = listItemView.findViewById(R.id.prioritatio);
        holder.badge_in = listItemView.findViewById(R.id.badge_notification_1);
        holder.badge_out = listItemView.findViewById(R.id.badge_notification_2);

        holder.estatus = listItemView.findViewById(R.id.estatus);

        // On phones the text is smaller and both check layouts shrink to their content width. On
        // tablets the sizes from the layout are kept.
        if(!Helper.isTablet(context)) {
            holder.descripcion.setTextSize(12);
            holder.direccion.setTextSize(11);
            holder.hora.setTextSize(11);

            ViewGroup.LayoutParams paramsCheckInLayout = holder.checkInLayout.getLayoutParams();
            ViewGroup.LayoutParams paramsCheckOutLayout = holder.checkOutLayout.getLayoutParams();

            paramsCheckInLayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            paramsCheckOutLayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            holder.checkInLayout.setLayoutParams(paramsCheckInLayout);
            holder.checkOutLayout.setLayoutParams(paramsCheckOutLayout);
        }


        listItemView.setTag(holder);

        final Punto punto = getItem(position);

        if(punto != null){

            // Uses the description as the swipe id, so two points with the same description share
            // one open or closed state.
            binderHelper.bind(holder.swipeLayout,punto.getDescripcion());

            String direccion = punto.getCalle() + " " + punto.getExterior() + " " + punto.getInterior() + " " + punto.getColonia() + " " + punto.getEstado();

            holder.descripcion.setText(punto.getDescripcion());
            holder.direccion.setText(direccion.toUpperCase());

            // Each count is queried per point on every getView call, on the thread that calls
            // getView.
            int checkIn = ticketDAO.selectTicketPuntoTipo(punto.getId(), "CHECK_IN");
            int checkOut = ticketDAO.selectTicketPuntoTipo(punto.getId(), "CHECK_OUT");

            String idPunto = "" + punto.getId();
            int realizados = ticketDAO.selectCountActividadesRealizadasPunto(idPunto);
            int enviados = ticketDAO.selectCountActividadesEnviadasPunto(idPunto);

            // Any value other than the three handled below leaves the clock image from the layout
            // unchanged.
            String lastCheck = ticketDAO.selectUltimoTicketPuntoTipo(punto.getId());

            // A badge is shown only when its count is above zero. Otherwise the image and the
            // hidden badge stay as the layout sets them.
            if(checkIn > 0){
                holder.checkInImg.setImageResource(R.drawable.ic_check_box_white_24dp);
                holder.badge_in.setText(checkIn + "");
                holder.badge_in.setVisibility(View.VISIBLE);
            }

            if(checkOut > 0){
                holder.checkOutImg.setImageResource(R.drawable.ic_check_box_white_24dp);
                holder.badge_out.setText(checkOut +"");
                holder.badge_out.setVisibility(View.VISIBLE);
            }

            if(lastCheck.equals("CHECK_IN")){
                holder.relol.setImageResource(R.drawable.ic_access_time__yellow);
            }else if(lastCheck.equals("CHECK_OUT")){
                holder.relol.setImageResource(R.drawable.ic_access_time_green);
            }else if(lastCheck.equals("CHECK_OUT_NE")){
                holder.relol.setImageResource(R.drawable.ic_access_time_red);
            }

            //porcentaje de actividades enviadas respecto a las realizadas
            // enviados as a percentage of realizados. For example, 3 of 4 gives 75, which is
            // yellow. Up to 30 is red, above 30 and below 100 is yellow, and 100 or more is green.
            // 0 of 0 gives NaN, which is red: nothing is done yet.
            double porcentaje = (double) enviados / realizados * 100;

            //ROJO PENDIENTE, AMARILLO EN PROCESO
            if(porcentaje <= 30 || Double.isNaN(porcentaje)){
                // Also covers 0 sent of 5 done, which gives 0.
                holder.estatus.setTextColor(getContext().getResources().getColor(R.color.rojo_pendietes));
            }else if(porcentaje > 30 && porcentaje < 100){
                holder.estatus.setTextColor(getContext().getResources().getColor(R.color.amarillo));
            }

            //VERDE TERMINADO
            if(porcentaje >= 100){
                // Sent above zero with zero done divides to positive infinity, which passes this
                // test and shows green.
                holder.estatus.setTextColor(getContext().getResources().getColor(R.color.verde_terminados));
            }

            holder.estatus.setText(enviados + " enviado(s) de " + realizados + " Realizado(s)");

            // The hora view shows the point's code, not a time.
            holder.hora.setText(punto.getCodigo());

            // Captures position at bind time. showActividades resolves it against filterList when
            // the click happens.
            holder.row_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActividades(position);
                }
            });

            // Opens a 24-hour picker preset to the current time. The picked hour and minute then
            // replace those of the point's stored agenda time.
            holder.relol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar mcurrentTime = Calendar.getInstance();
                    int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    int minute = mcurrentTime.get(Calendar.MINUTE);
                    TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                            // Reads the point again from the current filterList, because the
                            // filter may have changed since the row was built.
                            Punto updatePunto = getItem(position);
                            // A point without an agenda entry has no hour: nothing is saved.
                            if (updatePunto.getHora() == null) {
                                return;
                            }

                            try {
                                SimpleDateFormat formatYYMMDDHHMM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                // getHora must be in "yyyy-MM-dd HH:mm" form. The date part is
                                // kept and only the time changes, so a stored 09:15 with 14:30
                                // picked becomes the same day at 14:30.
                                Date horaDate = formatYYMMDDHHMM.parse(updatePunto.getHora());
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(horaDate);
                                calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                                calendar.set(Calendar.MINUTE, selectedMinute);

                                // Writes the new time to the point's agenda entry together with
                                // its code and the fixed flag 1.
                                agendaDAO.updateAgenda(updatePunto.getIdAgenda(), updatePunto.getCodigo(), formatYYMMDDHHMM.format(calendar.getTime()), 1);

                                // Runs only after the update call returns without an exception. It
                                // passes empty title and notification.
                                callback.callback("","");

                            } catch (ParseException e) {
                                // When the stored hour cannot be parsed, nothing is saved and the
                                // callback is not called.
                                e.printStackTrace();
                            }
                        }
                    }, hour, minute, true);//Yes 24 hour time
                    timePickerDialog.show();
                }
            });

        }

        return listItemView;
    }

    private class ViewHolder {

        TextView descripcion;
        TextView direccion;
        TextView hora;

        View deleteView;
        SwipeRevealLayout swipeLayout;
        View row_id;

        ImageView relol;
        ImageView checkInImg;
        ImageView checkOutImg;
        ImageView prioritatio;

        TextView badge_in, badge_out;
        TextView estatus;

        View checkInLayout;
        View checkOutLayout;

    }

    /**
     * Creates the filter once and returns that same instance on later calls.
     */
    @Override
    public Filter getFilter() {
        if(puntosFilter == null){
            puntosFilter = new PuntosFilter();
        }
        return puntosFilter;
    }

    /**
     * Counts filterList, so the list view shows only the matches of the last filter run.
     */
    @Override
    public int getCount() {
        return filterList.size();
    }

    @Override
    public Punto getItem(int position) {
        return filterList.get(position);
    }

    /**
     * Follows the point to its block links, then to blocks, then to activities selected with flag
     * 1. The activity screen opens only if at least one activity is found.
     */
    public void showActividades(int position){

        final Punto puntoActual = getItem(position);

        actividadDAO = ActividadDAO.obtenerInstancia(getContext());
        bloqueActividadPuntoDAO = BloqueActividadPuntoDAO.obtenerInstancia(getContext());
        bloqueActividadDAO = BloqueActividadDAO.obtenerInstancia(getContext());
        List<Actividad> list = new ArrayList<>();

        List<BloqueActividadPunto> bloque = bloqueActividadPuntoDAO.selectBloquePunto(puntoActual.getId());
        List<BloqueActividad> bloqueActividadList = bloqueActividadDAO.selectBloqueActividadActividad(bloque);
        List<Actividad> listActividades = actividadDAO.selectActidades(bloqueActividadList, 1);

        if(listActividades != null && listActividades.size() > 0) {
            Intent intentActividades = new Intent(getContext(), ActividadesActivity.class);
            // ActividadesActivity receives the point id and code as the extras ID_PUNTO and
            // CODIGO.
            intentActividades.putExtra("ID_PUNTO", puntoActual.getId());
            intentActividades.putExtra("CODIGO", puntoActual.getCodigo());
            getContext().startActivity(intentActividades);
        }
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread, so
     * filterList is only swapped on the main thread.
     */
    private class PuntosFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query returns puntosList itself, which restores the full list.
            if(constraint!=null && constraint.length()>0){
                ArrayList<Punto> tempList = new ArrayList<>();
                for (Punto punto: puntosList) {
                    // Case-insensitive substring match on the description only. For example, "sur"
                    // matches "Plaza Sur".
                    if (punto.getDescripcion().toLowerCase().contains(constraint.toString().toLowerCase())) {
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
            // Swaps the list that getCount and getItem read, then redraws the rows.
            filterList = (ArrayList<Punto>) results.values;
            notifyDataSetChanged();
        }
    }


  }
