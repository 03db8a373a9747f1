package mx.com.quarano.playbook;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import servidor.ServidorOpem;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app runs with SessionBean as its application, against the server
 * replacement (stubs/server) on this machine with the sample data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    private static final String[] DAOS = {"AccionDAO", "ActividadDAO", "AgendaDAO", "BloqueActividadDAO",
            "BloqueActividadPuntoDAO", "BloqueDAO", "CiaDAO", "FrecuenciaBloqueDAO", "NotificacionesDAO",
            "OpcionesDAO", "PlanTrabajoDAO", "PuntoDAO", "PuntoDetalleDAO", "RastreoDAO", "TicketDAO",
            "TicketDetalleDAO", "UsuarioDAO"};

    protected ServidorOpem servidor;

    @Before
    public void iniciaServidor() throws Exception {
        // Each DAO keeps a static OpemDB made from the first context it saw; every test has a new
        // application and database, so the DAOs start again from it.
        for (String dao : DAOS) {
            Field opemDB = Class.forName("mx.com.quarano.playbook.dao." + dao).getDeclaredField("opemDB");
            opemDB.setAccessible(true);
            opemDB.set(null, null);
        }
        sirve(new File(System.getProperty("playbook.datos", "stubs/server/datos.json")));
    }

    /** Starts the server replacement with the data file and points the app at it. */
    protected void sirve(File datos) {
        servidor = new ServidorOpem(datos);
        servidor.iniciar(0);
        System.setProperty("playbook.servidor", servidor.url());
    }

    @After
    public void detieneServidor() {
        servidor.detener();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void espera(Callable<Boolean> condicion) throws Exception {
        long fin = System.currentTimeMillis() + 20000;
        while (!condicion.call()) {
            if (System.currentTimeMillis() > fin) {
                fail("La condición no se cumplió a tiempo");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static SessionBean sesion() {
        return SessionBean.getInstance();
    }
}
