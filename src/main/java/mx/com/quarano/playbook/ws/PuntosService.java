/*
 * Downloads a user's points and blocks from the "puntos" service and rewrites the local tables
 * from the answer. getPuntos sends an asynchronous GET. On an OK answer it builds Punto objects
 * and their block-activity links, calls insertAgenda and insertFrecuencias with the response's
 * block array, and finally stores the points. The DAO fields are assigned inside the success
 * handler, and insertAgenda reads bloqueDAO from that field, so it depends on getPuntos having run
 * first. Each path through the handlers ends by calling callbackService.callback with a status and
 * a message.
 */
package mx.com.quarano.playbook.ws;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.Helper;
import mx.com.quarano.playbook.SessionBean;
import mx.com.quarano.playbook.callback.CallbackService;
import mx.com.quarano.playbook.dao.AgendaDAO;
import mx.com.quarano.playbook.dao.BloqueActividadPuntoDAO;
import mx.com.quarano.playbook.dao.BloqueDAO;
import mx.com.quarano.playbook.dao.FrecuenciaBloqueDAO;
import mx.com.quarano.playbook.dao.PlanTrabajoDAO;
import mx.com.quarano.playbook.dao.PuntoDAO;
import mx.com.quarano.playbook.dao.TicketDAO;
import mx.com.quarano.playbook.model.Agenda;
import mx.com.quarano.playbook.model.Bloque;
import mx.com.quarano.playbook.model.BloqueActividadPunto;
import mx.com.quarano.playbook.model.Frecuencia;
import mx.com.quarano.playbook.model.Punto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PuntosService {

    private static final String TAG = "PuntosService";

    private final CallbackService callbackService;

    private Context context;

    private PuntoDAO puntoDAO;
    private BloqueActividadPuntoDAO bloqueActividadPuntoDAO;
    private BloqueDAO bloqueDAO;
    private TicketDAO ticketDAO;

    public PuntosService(Context context, CallbackService callbackService) {

        this.context = context;
        this.callbackService = callbackService;

    }

    /**
     * Sends user as a query parameter and returns at once; the outcome arrives later through the
     * handler. The session's last-sync time is set from the server's "tiempo" value only when the
     * status is OK.
     */
    public void getPuntos(final String user, final SessionBean session) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user", user);

        // AsyncHttpClient's timeout is set to 120000 ms, two minutes.
        client.setTimeout(120000);

        client.get(context, Helper.urlServicio("puntos"), params, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Log.i(TAG, "onSuccess " + (responseBody != null ? new String(responseBody) : null));

                // A null or empty body counts as a failure and goes to the else branch with the
                // generic retry message.
                if (responseBody != null && responseBody.length > 0) {

                    try {

                        JSONObject resposeObject =  new JSONObject(new String(responseBody));

                        // "cuerpo" is read before status is checked, so a response without it
                        // throws JSONException and ends in the generic "NO" callback, even when
                        // the status is not OK.
                        JSONObject cuerpo = resposeObject.getJSONObject("cuerpo");

                        // status and mensaje start with the server's values. A failing storage
                        // step below rewrites them to "NO" and the retry text, but the later steps
                        // still run, so one failure is enough for the caller to see "NO".
                        String status = resposeObject.getString("status");
                        String mensaje = resposeObject.getString("mensaje");

                        // Only an exact "OK" triggers the local rewrite; any other status goes
                        // straight to the callback with the server's message.
                        if("OK".equals(status)) {

                            session.setUltimaSincronizacion(resposeObject.getString("tiempo"));

                            JSONArray puntosJSON = cuerpo.getJSONArray("punto");
                            JSONArray bloqueJSON = cuerpo.getJSONArray("bloque");

                            //cargamos los puntos

                            JSONObject puntoJSON;
                            JSONArray bloquesJSON;
                            List<Punto> listPuntos = new ArrayList();

                            // The DAOs are fetched here, before the loop and before insertAgenda,
                            // which uses the bloqueDAO field set on this line.
                            puntoDAO = PuntoDAO.obtenerInstancia(context);
                            bloqueActividadPuntoDAO = BloqueActividadPuntoDAO.obtenerInstancia(context);
                            bloqueDAO = BloqueDAO.obtenerInstancia(context);

                            for(int i = 0; i < puntosJSON.length(); i++) {

                                Punto punto = new Punto();

                                puntoJSON = puntosJSON.getJSONObject(i);

                                Long punto_id = puntoJSON.getLong("id");

                                punto.setId(punto_id);
                                // Fields not in the payload are fixed: cia_id 0, an empty
                                // nombre_contacto, estatus 0, es_nuevo 0, and usuario set to the
                                // user who made the request.
                                punto.setCia_id(0L);
                                punto.setCodigo(puntoJSON.getString("codigo"));
                                punto.setDescripcion(puntoJSON.getString("descripcion"));
                                punto.setLatitud(puntoJSON.getString("latitud"));
                                punto.setLongitud(puntoJSON.getString("longitud"));
                                punto.setAltitud(puntoJSON.getString("altitud"));
                                punto.setCreacion(puntoJSON.getString("creacion"));
                                punto.setHabilitado(puntoJSON.getInt("habilitado"));
                                punto.setPais(puntoJSON.getString("pais"));
                                punto.setEstado(puntoJSON.getString("estado"));
                                punto.setCiudad(puntoJSON.getString("ciudad"));
                                punto.setColonia(puntoJSON.getString("colonia"));
                                punto.setCalle(puntoJSON.getString("calle"));
                                punto.setExterior(puntoJSON.getString("exterior"));
                                punto.setInterior(puntoJSON.getString("interior"));
                                punto.setCodigo_postal(puntoJSON.getString("codigo_postal"));
                                punto.setNombre_contacto("");
                                punto.setEstatus(0);
                                punto.setUsuario(user);
                                punto.setEs_nuevo(0);

                                listPuntos.add(punto);

                                // Each point's "bloque" is an array of plain ids. For example, [4,
                                // 9] gives two BloqueActividadPunto rows for this point, both with
                                // orden 0.
                                bloquesJSON = puntoJSON.getJSONArray("bloque");

                                List<BloqueActividadPunto> listBloques = new ArrayList();

                                for(int j = 0; j < bloquesJSON.length(); j++) {

                                    Long bloque_actividad_id = bloquesJSON.getLong(j);

                                    BloqueActividadPunto bloque = new BloqueActividadPunto();

                                    bloque.setPunto_id(punto.getId());
                                    bloque.setBloque_actividad_id(bloque_actividad_id);
                                    bloque.setOrden(0);

                                    listBloques.add(bloque);

                                }

                                // Links are written per point, with the delete for this point's id
                                // done just before its insert. A failure is recorded in status,
                                // and the loop goes on to the next point.
                                try {

                                    bloqueActividadPuntoDAO.deleteBloquesPunto(punto.getId());
                                    bloqueActividadPuntoDAO.insertBloquePunto(listBloques);

                                } catch (Exception e) {
                                    Log.i(TAG, "Error al insertar bloqueActividadPunto ...." +  e.getMessage());
                                    status = "NO";
                                    mensaje = "Estimado usuario favor de intentarlo mas tarde. ";
                                }
                            }

                            // insertAgenda has no inner try. An exception from it skips the
                            // frequencies and the point storage and reaches an outer catch, which
                            // reports the generic "NO".
                            insertAgenda(bloqueJSON);

                            try {

                                insertFrecuencias(bloqueJSON);

                            } catch (Exception e) {
                                Log.i(TAG, "Error al insertar Frecuencias" +  e.getMessage());
                                status = "NO";
                                mensaje = "Estimado usuario favor de intentarlo mas tarde. ";
                            }

                            try {

                                // Points are written only after the blocks, agenda and
                                // frequencies. A failure here is folded into status like the other
                                // steps.
                                puntoDAO.borrarTodosPuntos();
                                puntoDAO.insertPuntos(listPuntos);

                            } catch (Exception e) {
                                Log.i(TAG, "Error al insertar puntos ...." +  e.getMessage());
                                status = "NO";
                                mensaje = "Estimado usuario favor de intentarlo mas tarde. ";
                            }

                        }

                        // Reached for both OK and non-OK statuses. By now the server's "tiempo" is
                        // already in the session, even if a later storage step set status to "NO".
                        callbackService.callback(status, mensaje);

                    } catch (JSONException jsone) {

                        Log.i(TAG, "JSONException " + jsone.getMessage());
                        callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");

                    } catch (Exception e) {

                        Log.i(TAG, "Exception " + e.getMessage());
                        callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");
                    }
                } else {
                    callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");
                }
            }

            // HTTP errors and timeouts report the generic message; the status code and cause only
            // go to the log.
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");

                Log.i(TAG, "onFailure " + statusCode + ", " + e.getMessage());
            }

        });
    }

    /**
     * Parses every block and its agenda entries into memory before any write, so a malformed entry
     * throws JSONException and this method stores nothing. It then inserts the blocks, rebuilds
     * the agenda and work-plan tables from them, and clears all tickets. bloqueDAO must already be
     * assigned, as getPuntos does, before this is called.
     */
    public void insertAgenda(JSONArray bloquesJSON) throws JSONException
    {
        JSONObject bloqueJSON, agendaJSON;
        JSONArray agendasJSON;
        List<Bloque> bloques = new ArrayList();

        for(int i = 0; i < bloquesJSON.length(); i++) {

            bloqueJSON = bloquesJSON.getJSONObject(i);

            agendasJSON = bloqueJSON.getJSONArray("agenda");

            Bloque bloque = new Bloque();

            Agenda agenda;
            List<Agenda> agendas = new ArrayList();

            bloque.setId(bloqueJSON.getLong("id"));
            bloque.setDescripcion(bloqueJSON.getString("descripcion"));
            bloque.setHabilitado(bloqueJSON.getInt ("habilitado"));
            bloque.setInicio(bloqueJSON.getString("inicio"));
            bloque.setFin(bloqueJSON.getString("fin"));

            for(int j = 0; j < agendasJSON.length(); j++) {

                agendaJSON = agendasJSON.getJSONObject(j);

                agenda = new Agenda();
                // Each agenda entry carries the id of the block parsed just above.
                agenda.setId_bloque(bloque.getId());

                agenda.setId(agendaJSON.getLong("id"));
                agenda.setCodigo(agendaJSON.getString("codigo"));
                agenda.setAllDay(agendaJSON.getInt("allDay"));
                agenda.setStart(agendaJSON.getString("start"));
                agenda.setEnd(agendaJSON.getString("end"));
                agenda.setPrioritario(agendaJSON.getInt("prioritario"));

                agendas.add(agenda);

            }

            bloque.setAgenda(agendas);
            bloques.add(bloque);
        }

        AgendaDAO agendaDAO = AgendaDAO.obtenerInstancia(context);
        PlanTrabajoDAO planTrabajoDAO = PlanTrabajoDAO.obtenerInstancia(context);
        ticketDAO = TicketDAO.obtenerInstancia(context);

        // Blocks go in before the agenda tables are rebuilt from the same list.
        bloqueDAO.insertBloques(bloques);

        //bloque de borrar agenda y asignar nueva agenda
        agendaDAO.borrarAgendas();
        agendaDAO.insertAgenda(bloques);

        // PlanTrabajoDAO receives the same block list, each block with its agenda entries
        // attached, so both tables come from one parsed copy.
        planTrabajoDAO.borrarAgendas();
        planTrabajoDAO.insertAgenda(bloques);

        //borrar todos los tickets
        ticketDAO.borrarTodosTickets();
    }

    /**
     * Flattens every block's "frecuencia" array into one list, with each entry tagged by its block
     * id, and inserts the list in one call; no delete is issued here. For example, two blocks with
     * 3 and 2 entries give 5 Frecuencia rows. A Bloque is built only to carry the id.
     */
    public void insertFrecuencias(JSONArray bloquesJSON) throws JSONException {

        JSONObject bloqueJSON, frecuenciaJSON;
        JSONArray frecuenciasJSON;

        List<Frecuencia> frecuencias = new ArrayList();

        for(int i = 0; i < bloquesJSON.length(); i++) {

            bloqueJSON = bloquesJSON.getJSONObject(i);

            frecuenciasJSON = bloqueJSON.getJSONArray("frecuencia");

            Bloque bloque = new Bloque();

            Frecuencia frecuencia;

            bloque.setId(bloqueJSON.getLong("id"));

            for(int j = 0; j < frecuenciasJSON.length(); j++) {

                frecuenciaJSON = frecuenciasJSON.getJSONObject(j);

                frecuencia = new Frecuencia();

                frecuencia.setId_bloque(bloque.getId());

                frecuencia.setMes(frecuenciaJSON.getInt("mes"));
                frecuencia.setSemana(frecuenciaJSON.getInt("semana"));
                frecuencia.setDia(frecuenciaJSON.getInt("dia"));

                frecuencias.add(frecuencia);
            }
        }

        FrecuenciaBloqueDAO frecuenciaBloqueDAO;
        frecuenciaBloqueDAO = FrecuenciaBloqueDAO.obtenerInstancia(context);
        frecuenciaBloqueDAO.insertFrecuencia_Bloque(frecuencias);
    }
}
