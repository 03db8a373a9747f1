/*
 * Shows the activities of one point. onCreate reads the point id and code from the launching
 * intent and follows point, then blocks, then activities through three DAO singletons. Each DAO
 * call takes the list returned by the one before it. The resulting activities are bound to the
 * list together with the point id, and the Up arrow only finishes the screen.
 */
package mx.com.quarano.playbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.List;

import mx.com.quarano.playbook.adapter.ActividadesAdapter;
import mx.com.quarano.playbook.dao.ActividadDAO;
import mx.com.quarano.playbook.dao.BloqueActividadDAO;
import mx.com.quarano.playbook.dao.BloqueActividadPuntoDAO;
import mx.com.quarano.playbook.model.Actividad;
import mx.com.quarano.playbook.model.BloqueActividad;
import mx.com.quarano.playbook.model.BloqueActividadPunto;

/**
 * Lista las actividades visibles de los bloques del punto (extras ID_PUNTO y CODIGO).
 */
public class ActividadesActivity extends AppCompatActivity {

    private static final String TAG = "ActividadesActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividades);

        // When the extra is missing, the id is 0, and it is passed to the block query unchanged.
        long idPunto = getIntent().getLongExtra("ID_PUNTO", 0L);
        // The title is the CODIGO extra exactly as sent. The code assumes the theme supplies a
        // support action bar, since the result is used without a null check.
        getSupportActionBar().setTitle(getIntent().getStringExtra("CODIGO"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Punto, sus bloques, las actividades de esos bloques: la misma cadena que
        // PuntosAdapter.showActividades.
        List<BloqueActividadPunto> bloque = BloqueActividadPuntoDAO.obtenerInstancia(this).selectBloquePunto(idPunto);
        List<BloqueActividad> bloqueActividadList = BloqueActividadDAO.obtenerInstancia(this).selectBloqueActividadActividad(bloque);
        // The second argument, 1, is passed through as is. An empty block list from the previous
        // step simply flows into this query.
        List<Actividad> actividades = ActividadDAO.obtenerInstancia(this).selectActidades(bloqueActividadList, 1);

        ActividadesAdapter adapter = new ActividadesAdapter(this, actividades);
        // The adapter receives the point id separately, because the activity list it is given does
        // not include it.
        adapter.setIdPunto(idPunto);
        ((ListView) findViewById(R.id.listActividades)).setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen and returns to whatever started it. Any other item falls
        // through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
