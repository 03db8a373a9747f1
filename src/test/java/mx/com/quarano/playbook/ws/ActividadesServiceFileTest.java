/*
 * Covers loading activities from an offline file. The test fetches the activities endpoint's body
 * from the test server and writes it where the service reads. The service then fills the local
 * block-activity, activity and action tables and deletes the file. With no file, the single answer
 * is NO.
 */
package mx.com.quarano.playbook.ws;

import android.os.Environment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.PruebaBase;
import mx.com.quarano.playbook.dao.AccionDAO;
import mx.com.quarano.playbook.dao.ActividadDAO;
import mx.com.quarano.playbook.dao.BloqueActividadDAO;
import mx.com.quarano.playbook.model.Actividad;
import mx.com.quarano.playbook.model.BloqueActividad;
import mx.com.quarano.playbook.model.BloqueActividadPunto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ActividadesServiceFileTest extends PruebaBase {

    private final List<String> respuestas = new ArrayList<>();
    /**
     * The file the service reads, under the external storage root.
     */
    private final File archivo = new File(Environment.getExternalStorageDirectory(), "opem/in/actividades.opem");

    private void carga() {
        // Every status and message goes into respuestas, which both tests compare as a whole list.
        new ActividadesServiceFile((s, m) -> respuestas.add(s + ": " + m)).getActividades(RuntimeEnvironment.getApplication(), "ana");
    }

    @Test
    public void theOfflineActivitiesFileIsLoadedAndDeleted() throws Exception {
        // The in directory may not exist on fresh storage, so it is created before writing.
        archivo.getParentFile().mkdirs();
        try (InputStream in = new URL(servidor.url() + "actividades?user=ana").openStream()) {
            Files.write(archivo.toPath(), in.readAllBytes());
        }
        carga();

        assertEquals(List.of("OK: Actividades del usuario."), respuestas);
        // The file is consumed, so a second load would fall into the no-file case.
        assertFalse(archivo.exists());
        // A point link carrying only block activity 1 is enough to look up that block's
        // activities, which are then resolved to their descriptions in stored order.
        BloqueActividadPunto bloque = new BloqueActividadPunto();
        bloque.setBloque_actividad_id(1);
        List<BloqueActividad> delBloque = BloqueActividadDAO.obtenerInstancia(RuntimeEnvironment.getApplication())
                .selectBloqueActividadActividad(List.of(bloque));
        List<String> actividades = new ArrayList<>();
        for (Actividad a : ActividadDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).selectActidades(delBloque, 0)) {
            actividades.add(a.getDescripcion());
        }
        assertEquals(List.of("Levantamiento de anaquel", "Entrega de pedido"), actividades);
        // Actions in the file are stored as well; action 204 is kept with type firma.
        assertEquals("firma", AccionDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).selectAccion(204).getTipo_id());
    }

    @Test
    public void withoutAFileItAnswersNo() {
        carga();

        assertEquals(List.of("NO: No hay actualiacion "), respuestas);
    }
}
