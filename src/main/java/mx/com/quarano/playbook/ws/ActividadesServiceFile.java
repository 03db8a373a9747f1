/*
 * Imports the same activity catalogue as ActividadesService, but from a JSON file read through
 * Helper.leeArchivo, synchronously on the caller's thread. The JSON is walked the same way: block
 * links one transaction each, each activity's actions in one transaction, then all activities in a
 * final transaction. Any insert failure is rethrown, which stops the import and reports an error.
 * visible, default_value_1, default_value_2 and opciones are not read, and no SessionBean is
 * updated. The file is deleted only after an OK status and successful inserts.
 */
package mx.com.quarano.playbook.ws;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.Helper;
import mx.com.quarano.playbook.callback.CallbackService;
import mx.com.quarano.playbook.dao.AccionDAO;
import mx.com.quarano.playbook.dao.ActividadDAO;
import mx.com.quarano.playbook.dao.BloqueActividadDAO;
import mx.com.quarano.playbook.model.Accion;
import mx.com.quarano.playbook.model.Actividad;
import mx.com.quarano.playbook.model.BloqueActividad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActividadesServiceFile {
    private static final String TAG = "ActividadesServiceFile";
    /**
     * Receives the file's own status and mensaje once a file has been processed. It gets NO with a
     * short message when the content is null, empty or fails to import.
     */
    private final CallbackService callbackService;

    public ActividadesServiceFile(CallbackService callbackService) {
        this.callbackService = callbackService;
    }

    /**
     * Reads actividades.opem from the opem and in folders joined with File.separator. Every
     * outcome, including exceptions, becomes a callback rather than being thrown to the caller.
     */
    public void getActividades(final Context context, String user) {
        //Inicializar request

        AsyncHttpClient cliente = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user", user);
        //Leer el archivo
        String responseBody= Helper.leeArchivo("opem"+ File.separator+"in","actividades.opem");
        //Manipular
        try {
            // A null result from Helper.leeArchivo is reported as no update by the outer else.
            if (responseBody != null) {
            if (responseBody.length() > 0) {
                // As in the network service, cuerpo, status and mensaje must all be present, or
                // the JSONException catch reports an error.
                JSONObject resposeObject = new JSONObject(new String(responseBody));
                JSONObject cuerpo = resposeObject.getJSONObject("cuerpo");
                String status = resposeObject.getString("status");
                String mensaje = resposeObject.getString("mensaje");
                // For any status other than OK, nothing is written, the file is left in place, and
                // the file's status and mensaje go to the callback.
                if ("OK".equals(status)) {
                    //Aperturar conexiones
                    BloqueActividadDAO bloqueActividadDAO = BloqueActividadDAO.obtenerInstancia(context);
                    AccionDAO accionDAO = AccionDAO.obtenerInstancia(context);
                    ActividadDAO actividadDAO = ActividadDAO.obtenerInstancia(context);
                    //Obtenter array
                    JSONArray actividadesJSON = cuerpo.getJSONArray("actividad");
                    //Declarar lista
                    List<Actividad> listActividades = new ArrayList<Actividad>();
                    //Vamos a recorridas todas las actividades
                    for (int i = 0; i < actividadesJSON.length(); i++) {
                        //Item
                        JSONObject actividadJSON = actividadesJSON.getJSONObject(i);

                        //Declar actividad
                        Actividad actividad = new Actividad();
                        // Same field mapping as the network import, except that visible is not
                        // read.
                        actividad.setId(actividadJSON.getLong("id"));
                        actividad.setCia_id(0L);
                        actividad.setDescripcion(actividadJSON.getString("descripcion"));
                        actividad.setHabilitado(1);
                        actividad.setLocalzacion(0);
                        actividad.setOrden(actividadJSON.getInt("orden"));
                        actividad.setAlias(actividadJSON.getString("descripcion"));
                        actividad.setFlujo_de_pantalla(actividadJSON.getInt("flujo_de_pantalla"));
                        //Agregar a la lista
                        listActividades.add(actividad);
                        //Lista de bloque de actividad
                        JSONArray bloque = actividadJSON.getJSONArray("bloque");
                        // Produces the same link rows as the network import: bloque [4, 7] for
                        // activity 10 with orden 3 gives (4, 10, 3) and (7, 10, 3).
                        for (int j = 0; j < bloque.length(); j++) {
                            //Obtener
                            Long id_bloque = bloque.getLong(j);
                            BloqueActividad bloqueActividad = new BloqueActividad();
                            bloqueActividad.setBloque_id(id_bloque);
                            bloqueActividad.setActividad_id(actividad.getId());
                            bloqueActividad.setOrden(actividad.getOrden());
                            //Guardar el bloque
                            try {
                                bloqueActividadDAO.getDb().beginTransaction();
                                bloqueActividadDAO.insertActividadActividad(bloqueActividad);
                                bloqueActividadDAO.getDb().setTransactionSuccessful();
                            } catch (Exception ex) {
                                Log.i(TAG, "Error al insertar bloqueActividad ...." + ex.getMessage());
                                // The finally block first rolls back this one row, and the rethrow
                                // then stops the whole import. The remaining activities are
                                // skipped, the file is not deleted, and the outer catch reports an
                                // error, while links committed earlier stay.
                                throw ex;
                            } finally {
                                bloqueActividadDAO.getDb().endTransaction();
                            }

                        }

                        //Obtenemos todas las acciones de esta actividad
                        JSONArray accionArray = actividadJSON.getJSONArray("accion");
                        //Lista de tareas de esta actividad
                        List<Accion> accions = new ArrayList<Accion>();
                        //Insertar las acciones
                        for (int j = 0; j < accionArray.length(); j++) {
                            //Obtener accion
                            JSONObject item_accion = accionArray.getJSONObject(j);
                            //Declar accion
                            Accion accion = new Accion();
                            // default_value_1, default_value_2 and opciones are not read here, so
                            // no options are imported from the file.
                            accion.setId(item_accion.getLong("id"));
                            accion.setDescripcion(item_accion.getString("descripcion"));
                            accion.setOrden(item_accion.getInt("orden"));
                            accion.setActividad_id(actividad.getId());
                            accion.setTipo_id(item_accion.getString("tipo"));
                            accion.setRequerido(item_accion.getInt("requerido"));
                            accion.setHint(item_accion.getString("hint"));
                            accion.setAgrupacion(item_accion.getString("agrupacion"));
                            accion.setDefault_value(item_accion.getString("default_value"));
                            accion.setMax_value(item_accion.getString("max_value"));
                            accion.setMin_value(item_accion.getString("min_value"));
                            //Agregar accion a la lista
                            accions.add(accion);
                        }
                        //Guardar las acciones
                        try {
                            accionDAO.getDb().beginTransaction();
                            accionDAO.insertAccion(accions);
                            accionDAO.getDb().setTransactionSuccessful();
                        } catch (Exception ex) {
                            Log.i(TAG, "Error al insertar accion ...." + ex.getMessage());
                            // As with the links, a failed action list is rolled back and aborts
                            // the import.
                            throw ex;
                        } finally {
                            accionDAO.getDb().endTransaction();
                        }
                    }

                    //Insertar lista de actividades
                    try {
                        // Activities go in last. Control reaches the deletion of the file only
                        // when this transaction commits, so after any failure the file stays and
                        // the next call reads it again.
                        actividadDAO.getDb().beginTransaction();
                        actividadDAO.insertActividad(listActividades);
                        actividadDAO.getDb().setTransactionSuccessful();
                    } catch (Exception ex) {
                        Log.i(TAG, "Error al insertar actividad ...." + ex.getMessage());
                        throw ex;
                    } finally {
                        actividadDAO.getDb().endTransaction();
                    }

                    //Eliminar el archivo
                    Helper.eliminaArchivo("opem"+ File.separator+"in","actividades.opem");
                }

                //Notificar la respruesta
                callbackService.callback(status, mensaje);
            }else{
                // Empty content is reported as no update, and the file is not deleted.
                callbackService.callback("NO", "No hay actualiacion ");
            }
            }else{
                callbackService.callback("NO", "No hay actualiacion ");
            }
        } catch (JSONException jsone) {
            // Malformed JSON leaves the file in place and tells the user the update failed.
            Log.i(TAG, "JSONException " + jsone.getMessage());
            callbackService.callback("NO", "Error en la actualizacion ");
        } catch (Exception ex) {
            // Insert failures rethrown by the blocks above end here.
            Log.i(TAG, "Exception " + ex.getMessage());
            callbackService.callback("NO", "Error en la actualizacion ");
        }
    }
}
