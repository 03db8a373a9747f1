/*
 * Sends a stored ticket through RecibeTicketService, either synchronously on a worker thread or
 * asynchronously, and follows the resulting uploads of its photo and signature. Setup stores three
 * actions (photo, signature and text), one pending ticket with a detail per action, and the two
 * image files the details name. Tests then read the sincronizado flags of the ticket and details,
 * and what the test server received. The text detail is not uploaded, so it stays at 0 even after
 * success.
 */
package mx.com.quarano.playbook.ws;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import mx.com.quarano.playbook.PruebaBase;
import mx.com.quarano.playbook.dao.AccionDAO;
import mx.com.quarano.playbook.dao.TicketDAO;
import mx.com.quarano.playbook.dao.TicketDetalleDAO;
import mx.com.quarano.playbook.model.Accion;
import mx.com.quarano.playbook.model.DetalleTicket;
import mx.com.quarano.playbook.model.Ticket;
import mx.com.quarano.playbook.model.TicketRequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RecibeTicketServiceTest extends PruebaBase {

    private final Context contexto = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because callbacks can be added from other threads while the test thread reads
     * the list.
     */
    private final List<String> respuestas = Collections.synchronizedList(new ArrayList<>());
    private long idTicket;
    private String json;
    private File foto;
    private byte[] fotoTomada;

    @Before
    public void ticketConFotoFirmaYTexto() throws Exception {
        sesion().setUserName("ana");
        // An image size setting lets images be sent; the last test clears it to show they are then
        // held back.
        sesion().setTamImagenes("60");
        AccionDAO.obtenerInstancia(contexto).insertAccion(List.of(accion(103, "foto"), accion(204, "firma"), accion(104, "texto")));
        Ticket ticket = new Ticket();
        ticket.setPunto_id(1);
        ticket.setFecha_realizo("2026-12-07 10:00:00");
        TicketDAO.obtenerInstancia(contexto).insertTicket(ticket);
        // This is the only pending ticket, so the first entry of the list gives its generated id.
        idTicket = TicketDAO.obtenerInstancia(contexto).selectTicketsPendientes().get(0).getId();
        TicketDetalleDAO.obtenerInstancia(contexto).insertDetalleTicket(
                List.of(detalle(103, "foto.jpg"), detalle(204, "firma.png"), detalle(104, "Sin novedad")), idTicket);
        // The details name files in the app's external pictures directory, so the images are
        // written there.
        File fotos = contexto.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        foto = imagen(new File(fotos, "foto.jpg"), "jpg");
        imagen(new File(fotos, "firma.png"), "png");
        // Bytes as taken, kept to show that the upload sends a rewritten image rather than the
        // original.
        fotoTomada = Files.readAllBytes(foto.toPath());
        TicketRequest request = new TicketRequest();
        request.setPunto(1);
        json = new Gson().toJson(request);
    }

    private static Accion accion(long id, String tipo) {
        Accion accion = new Accion();
        accion.setId(id);
        accion.setTipo_id(tipo);
        return accion;
    }

    private static DetalleTicket detalle(long accion, String respuesta) {
        DetalleTicket detalle = new DetalleTicket();
        detalle.setAccion(accion);
        detalle.setRespuesta(respuesta);
        return detalle;
    }

    /**
     * Writes a 64x48 gradient so the encoded file has real content; at x=10, y=4 the pixel is red
     * 40, green 20, blue 14, and every channel stays below 256 at this size.
     */
    private static File imagen(File archivo, String formato) throws Exception {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                img.setRGB(x, y, x * 4 << 16 | y * 5 << 8 | (x + y));
            }
        }
        ImageIO.write(img, formato, archivo);
        return archivo;
    }

    /**
     * Each detail as accion=sincronizado in stored order, for example 103=1 once the photo upload
     * is acknowledged.
     */
    private List<String> detallesSincronizados() {
        List<String> r = new ArrayList<>();
        for (DetalleTicket d : TicketDetalleDAO.obtenerInstancia(contexto).selectDetalle(idTicket)) {
            r.add(d.getAccion() + "=" + d.getSincronizado());
        }
        return r;
    }

    private int ticketSincronizado() {
        return TicketDAO.obtenerInstancia(contexto).selectTicketId(idTicket).getSincronizado();
    }

    @Test
    public void ticketPostedOffTheMainThreadIsMarkedAndItsPhotoAndSignatureAreUploaded() throws Exception {
        // recibeTiketHttp does its work on the calling thread, so it runs on a separate thread
        // that is joined before the asserts.
        Thread hilo = new Thread(() -> new RecibeTicketService((s, m) -> respuestas.add(s), contexto, sesion())
                .recibeTiketHttp(idTicket, json));
        hilo.start();
        hilo.join();

        assertEquals(List.of("OK"), respuestas);
        assertEquals(1, ticketSincronizado());
        assertEquals(1, servidor.getTickets().get(0).get("punto").getAsLong());
        // File uploads finish after the ticket answer, so the test waits for both image details to
        // turn 1.
        espera(() -> detallesSincronizados().equals(List.of("103=1", "204=1", "104=0")));
        // The two uploads run at once, so they may arrive in either order.
        assertEquals(java.util.Set.of("foto.jpg", "firma.png"), servidor.getArchivos().keySet());
        assertEquals("ana", servidor.getArchivosRecibidos().get(0).get("user").getAsString());
        byte[] enviada = servidor.getArchivos().get("foto.jpg");
        // The server got the photo as it now sits on disk, which differs from the bytes taken in
        // setup, so the service rewrote the file before sending it.
        assertArrayEquals(Files.readAllBytes(foto.toPath()), enviada);
        assertFalse(java.util.Arrays.equals(fotoTomada, enviada));
    }

    @Test
    public void asyncPostMarksTheTicketAndUploadsItsFiles() throws Exception {
        // recibeTiket returns at once; the wait covers the ticket post as well as both uploads.
        new RecibeTicketService((s, m) -> respuestas.add(s), contexto, sesion()).recibeTiket(idTicket, json);
        espera(() -> detallesSincronizados().equals(List.of("103=1", "204=1", "104=0")));

        assertEquals(List.of("OK"), respuestas);
        assertEquals(1, ticketSincronizado());
        assertEquals(1, servidor.getTickets().size());
        assertEquals(2, servidor.getArchivos().size());
    }

    @Test
    public void failedPostLeavesTheTicketAndItsFilesUnsent() throws Exception {
        // With the server down, both entry points answer NO and no flag changes.
        servidor.detener();
        new RecibeTicketService((s, m) -> respuestas.add(s), contexto, sesion()).recibeTiket(idTicket, json);
        espera(() -> !respuestas.isEmpty());
        Thread hilo = new Thread(() -> new RecibeTicketService((s, m) -> respuestas.add(s), contexto, sesion())
                .recibeTiketHttp(idTicket, json));
        hilo.start();
        hilo.join();

        assertEquals(List.of("NO", "NO"), respuestas);
        assertEquals(0, ticketSincronizado());
        assertEquals(List.of("103=0", "204=0", "104=0"), detallesSincronizados());
    }

    @Test
    public void withoutAnImageSizeSettingTheImageIsNotSentNorMarked() throws Exception {
        // An empty size setting stops image sending, so neither upload call marks detail 103.
        sesion().setTamImagenes("");
        UploadFileService envio = new UploadFileService(contexto, null, sesion());
        envio.uploadImage(idTicket, "foto.jpg", "ana", "2026-12-07 10:00:00", 103);
        // Only this second call has a callback, and its answer is NO.
        envio.uploadImage(idTicket, "foto.jpg", "ana", "2026-12-07 10:00:00", 103, (s, m) -> respuestas.add(s));
        espera(() -> !respuestas.isEmpty());

        assertEquals(List.of("NO"), respuestas);
        assertEquals(List.of("103=0", "204=0", "104=0"), detallesSincronizados());
    }
}
