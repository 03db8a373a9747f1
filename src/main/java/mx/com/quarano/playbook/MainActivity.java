/*
 * Hosts one fragment at a time in R.id.contenedor. muestra swaps the fragment synchronously and
 * then rebuilds the options menu. onCreateOptionsMenu inspects the current fragment to decide
 * whether to show the search item and whom to connect it to. Menu items switch among the
 * dashboard, the day agenda and the work plan. They can also start point search with today's date,
 * or open the sync dialog with the current fragment as its target.
 */
package mx.com.quarano.playbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pantalla principal: muestra el dashboard, la agenda del dia y el plan de trabajo, y abre la
 * busqueda de puntos y la sincronizacion.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On re-creation the fragment manager restores the previous fragment. The dashboard is
        // therefore added only on the first creation.
        if (savedInstanceState == null) {
            muestra(new DashboardFragment());
        }
    }

    public void muestra(Fragment fragment) {
        // commitNow makes the new fragment current right away. getFragmentActual already returns
        // it when invalidateOptionsMenu rebuilds the menu.
        getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, fragment).commitNow();
        invalidateOptionsMenu();
    }

    /**
     * Returns null while no fragment has been added.
     */
    public Fragment getFragmentActual() {
        return getSupportFragmentManager().findFragmentById(R.id.contenedor);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // La busqueda filtra la agenda del dia, solo se ofrece mientras esta se muestra.
        MenuItem buscar = menu.findItem(R.id.buscar);
        Fragment actual = getFragmentActual();
        // Only an AgendaActivity fragment receives the search query text. That type must implement
        // SearchView.OnQueryTextListener for the cast.
        if (actual instanceof AgendaActivity) {
            ((SearchView) buscar.getActionView()).setOnQueryTextListener((AgendaActivity) actual);
        } else {
            buscar.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.dashboard:
                muestra(new DashboardFragment());
                return true;
            case R.id.agenda:
                muestra(new AgendaActivity());
                return true;
            case R.id.plan:
                muestra(new ConfiguracionFragmnet());
                return true;
            case R.id.buscar_puntos:
                Intent intent = new Intent(this, BuscaPuntosActivity.class);
                // FECHA_ACTUAL is the device's current date as yyyy-MM-dd in the default time
                // zone.
                intent.putExtra("FECHA_ACTUAL", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                // The request code is taken from AgendaActivity.RESULT_BUSQUEDA.
                startActivityForResult(intent, AgendaActivity.RESULT_BUSQUEDA);
                return true;
            case R.id.sincronizar:
                // El boton Cerrar del dialogo avisa al fragmento que se muestra.
                SincronizacionDialog dialog = new SincronizacionDialog();
                dialog.setTargetFragment(getFragmentActual(), 0);
                dialog.show(getSupportFragmentManager(), "sincronizacion");
                return true;
        }
        // Ids not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
