/*
 * Saves data as files through Helper, then reports through the injected CallbackService.
 * guardaTicket writes a TicketRequest as Gson JSON; guardaDatosUsaurio writes a JSON object
 * holding the user and a hex SHA-256 password digest to usuario.opem. Each method calls the
 * callback with "SI" after its write call returns.
 */
package mx.com.quarano.playbook.repository;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import mx.com.quarano.playbook.Helper;
import mx.com.quarano.playbook.callback.CallbackService;
import mx.com.quarano.playbook.model.TicketRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AlmacenaActividadRepository {
    private static final String TAG = "AlmacenaActividadRepository";

    private final CallbackService callbackService;

    public AlmacenaActividadRepository(CallbackService callbackService) {
        this.callbackService = callbackService;
    }

    public void guardaTicket(TicketRequest ticket) {
        Gson gson = new Gson();
        Date fecha = new Date();
        String ticketJSON = gson.toJson(ticket);

        String directorio = Helper.creaDirectorios(new String[]{"opem", "out", "tickets"});
        // The name is punto, an underscore and the current epoch milliseconds, e.g. punto 7 at
        // 12345 ms gives 7_12345.opem; two tickets for one punto in the same millisecond get the
        // same name.
        Helper.escribeArchivo(ticketJSON, directorio, ticket.getPunto() + "_" + String.valueOf(fecha.getTime()) + ".opem");
        callbackService.callback("SI", "Nuevo directorio.");
    }

    public void guardaDatosUsaurio(String usaurio, String password) {

        JSONObject datos = new JSONObject();

        try {

            datos.put("user", usaurio);

            // The file lies in shared storage, so it keeps the SHA-256 digest of the password
            // (hex), never the password itself.
            StringBuilder digest = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                // %02x prints each byte unsigned in two lowercase digits, so -1 gives ff and 10
                // gives 0a; the 32 digest bytes yield 64 characters.
                digest.append(String.format("%02x", b));
            }
            datos.put("password", digest.toString());

        } catch (JSONException | NoSuchAlgorithmException e) {

            // Errors are only printed; the file is still written, possibly without the password
            // key. A null password throws NullPointerException, which this catch does not handle.
            e.printStackTrace();

        }

        String directorio = Helper.creaDirectorios(new String[]{"opem", "in"});

        Helper.escribeArchivo(datos.toString(), directorio, "usuario.opem");

        callbackService.callback("SI", "Datos del usuario.");
    }
}
