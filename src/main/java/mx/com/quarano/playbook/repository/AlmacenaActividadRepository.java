package mx.com.quarano.playbook.repository;

import com.google.gson.Gson;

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
        Helper.escribeArchivo(ticketJSON, directorio, ticket.getPunto() + "_" + String.valueOf(fecha.getTime()) + ".opem");
        callbackService.callback("SI", "Nuevo directorio.");
    }

    public void guardaDatosUsaurio(String usaurio, String password) {

        JSONObject datos = new JSONObject();

        try {

            datos.put("user", usaurio);

            datos.put("password", password);

        } catch (JSONException e) {

            e.printStackTrace();

        }

        String directorio = Helper.creaDirectorios(new String[]{"opem", "in"});

        Helper.escribeArchivo(datos.toString(), directorio, "usuario.opem");

        callbackService.callback("SI", "Datos del usuario.");
    }
}
