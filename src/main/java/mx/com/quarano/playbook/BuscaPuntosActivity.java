/*
 * Lets the user pick points and add them to the agenda for the date passed in FECHA_ACTUAL.
 * onCreate normalizes that date, then loadAgendas lists the points tied to every stored agenda,
 * followed by extra points the DAO returns for the session user. The list uses modal multiple
 * choice: checked rows are tracked by the adapter, and the "agregar" action hands them to
 * asignaEventos. After confirmation, asignaEventos inserts or updates agenda rows and returns
 * RESULT_BUSQUEDA with a count. The search view filters the same adapter as text changes.
 */
package mx.com.quarano.playbook;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mx.com.quarano.playbook.adapter.ListPuntosAdapter;
import mx.com.quarano.playbook.dao.ActividadDAO;
import mx.com.quarano.playbook.dao.AgendaDAO;
import mx.com.quarano.playbook.dao.BloqueActividadDAO;
import mx.com.quarano.playbook.dao.BloqueActividadPuntoDAO;
import mx.com.quarano.playbook.dao.PuntoDAO;
import mx.com.quarano.playbook.model.Agenda;
import mx.com.quarano.playbook.model.Punto;

/**
 * The type Busca puntos activity.
 */
public class BuscaPuntosActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private static final String TAG = "BuscaPuntosActivity";

    /**
     * Set in onCreateOptionsMenu; text changes then drive the adapter created by loadAgendas
     * during onCreate.
     */
    private SearchView searchView;
    private MenuItem searchMenuItem;

    /**
     * The List puntos.
     */
    ListView listPuntos;
    /**
     * The Punto list.
     */
    List<Punto> puntoList = new ArrayList<>();
    /**
     * The Puntos adapter.
     */
    private ListPuntosAdapter puntosAdapter;
    /**
     * The Punto dao.
     */
    PuntoDAO puntoDAO;
    /**
     * The Agenda dao.
     */
    AgendaDAO agendaDAO;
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
     * The Fecha actual.
     */
    String fechaActual = "";
    /**
     * The Id bloque.
     */
    long idBloque = 0L;

    /**
     * Application object cast to SessionBean; loadAgendas reads the user id, name, phone, email
     * and usuario from it.
     */
    SessionBean session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busca_puntos);

        session = (SessionBean) getApplication();

        listPuntos = (ListView) findViewById(R.id.listPuntos);

        puntoDAO = PuntoDAO.obtenerInstancia(this);
        agendaDAO = AgendaDAO.obtenerInstancia(this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // FECHA_ACTUAL is expected as "yyyy-MM-dd" and is rewritten as
            // "yyyy-MM-dd HH:mm" at local midnight, the form stored as an agenda start. If
            // parsing fails the raw extra is kept; with no extras it stays "".
            fechaActual = extras.getString("FECHA_ACTUAL");

            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(fechaActual);
                fechaActual = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Must run after the DAOs above are obtained, since loadAgendas uses agendaDAO and
        // puntoDAO at once.
        loadAgendas();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate closes the screen without setting a result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_busqueda_puntos, menu);
        // Search configuration comes from the system search service for this component. This
        // activity is the listener, so every text change reaches the adapter filter.
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.search);
        this.searchView = (SearchView) this.searchMenuItem.getActionView();
        this.searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        this.searchView.setSubmitButtonEnabled(true);
        this.searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // False keeps the default submit behaviour; filtering happens only in onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        this.puntosAdapter.getFilter().filter(newText);
        return false;
    }

    /**
     * Asigna eventos.
     *
     * @param puntos the puntos
     */
    public void asignaEventos(final List<Punto> puntos) {
        // Count taken before the dialog; it is returned later as CODIGOS_SIZE.
        final int size = puntos.size();
        // With nothing selected the screen closes at once, with no dialog and no result set.
        if (size > 0) {
            AlertDialog.Builder confirmacion = new AlertDialog.Builder(this);
            confirmacion.setTitle("Confirmación");
            confirmacion.setMessage("¿Desea agregar los puntos seleccionados a su agenda del día?");
            confirmacion.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    for (Punto punto : puntos) {
                        // loadAgendas copies an agenda id onto agenda-backed points. A point whose
                        // id is 0 gets a new row with the last loaded idBloque, start fechaActual,
                        // allDay 0 and prioritario 0.
                        if (punto.getIdAgenda() == 0L) {
                            Agenda nuevo = new Agenda();
                            nuevo.setId_bloque(idBloque);
                            nuevo.setCodigo(punto.getCodigo());
                            nuevo.setAllDay(0);
                            nuevo.setStart(fechaActual);
                            nuevo.setPrioritario(0);
                            agendaDAO.insertAgendaNueva(nuevo);
                        } else
                            agendaDAO.updateAgenda(punto.getIdAgenda(), punto.getCodigo(), fechaActual, 1);

                        // The caller receives result code RESULT_BUSQUEDA with CODIGOS_SIZE equal
                        // to the number selected, e.g. 3 when three rows were checked.
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra("CODIGOS_SIZE", size);
                        setResult(AgendaActivity.RESULT_BUSQUEDA, dataIntent);
                        finish();
                    }
                }
            });
            confirmacion.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // "No" closes without setting a result.
                    finish();
                }
            });
            confirmacion.show();
        } else {
            finish();
        }
    }

    /**
     * Load agendas.
     */
    public void loadAgendas() {
        // Reads every stored agenda rather than only those for fechaActual.
        List<Agenda> agendas = agendaDAO.selectAgenda();
        puntoList.clear();
        List<String> codigos = new ArrayList<>();
        if (agendas != null && !agendas.isEmpty()) {
            for (Agenda agenda : agendas) {
                codigos.add(agenda.getCodigo());
                // Overwritten per agenda, so new rows later use the block of the last agenda read,
                // or 0 when there are none.
                idBloque = agenda.getId_bloque();
                Punto punto = puntoDAO.selectPuntoPorCodigo(agenda.getCodigo());
                if (punto != null) {
                    punto.setHora(agenda.getStart());
                    punto.setIdAgenda(agenda.getId());
                    punto.setPrioritario(agenda.getPrioritario());
                    puntoList.add(punto);
                }
            }
        }

        // Extra points are appended after the agenda points. The DAO receives the user id as text,
        // the user's name, phone and email, and the codes gathered above.
        puntoList.addAll(puntoDAO.selectPuntosAdicionales(String.valueOf(session.getSessionUserId()),session.getUserName(), session.getUsuario().getTelefono(),session.getUserEmail(),codigos));

        // A new adapter is built over puntoList on each call, replacing any earlier one.
        puntosAdapter = new ListPuntosAdapter(this, puntoList);

        actividadDAO = ActividadDAO.obtenerInstancia(this);
        bloqueActividadPuntoDAO = BloqueActividadPuntoDAO.obtenerInstancia(this);
        bloqueActividadDAO = BloqueActividadDAO.obtenerInstancia(this);

        listPuntos.setAdapter(puntosAdapter);
        // Multiple modal choice: a long press opens an action mode, and later taps toggle rows
        // while it is open.
        listPuntos.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listPuntos.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The title shows the ListView's checked count. toggleSelection keeps the
                // adapter's own position-keyed selection, which the add action reads.
                mode.setTitle(listPuntos.getCheckedItemCount() + " Seleccionado(s)");
                puntosAdapter.toggleSelection(position);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                boolean returnValue = false;
                if (item.getItemId() == R.id.agregar) {
                    // Only entries whose value is true are taken, with keyAt giving the row
                    // position. For example, {2:true, 5:false} adds just the item at position 2.
                    SparseBooleanArray selected = puntosAdapter.getSelectedIds();
                    final List<Punto> agregados = new ArrayList<>();
                    int size = selected.size();
                    for (int i = 0; i < size; i++) {
                        if (selected.valueAt(i)) {
                            Punto selectedItem = puntosAdapter.getItem(selected.keyAt(i));
                            agregados.add(selectedItem);
                        }
                    }
                    asignaEventos(agregados);
                    // The action mode closes right away; the confirmation dialog decides what is
                    // saved.
                    mode.finish();
                    returnValue = true;
                }
                return returnValue;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Supplies the menu holding the agregar item checked in onActionItemClicked.
                mode.getMenuInflater().inflate(R.menu.menu_agregar, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // False means the action menu needs no update after creation.
                return false;
            }
        });
        // Refreshes the list so it shows the rebuilt puntoList.
        puntosAdapter.notifyDataSetChanged();
    }

}
