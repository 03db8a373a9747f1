/*
 * Downloads notifications newer than the highest id already stored, from the "alertas" endpoint.
 * It saves them locally as unread in one transaction through NotificacionesDAO. The server's
 * status and message go to the CallbackService. A failed insert, an empty or unparsable body, or
 * an HTTP failure turns into "NO" with a retry message.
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
import mx.com.quarano.playbook.dao.NotificacionesDAO;
import mx.com.quarano.playbook.model.Notificacion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificacionesService {
	private static final String TAG = "NotificacionesService";
	NotificacionesDAO notificacionesDAO;
	private final CallbackService callbackService;

	public NotificacionesService(CallbackService callbackService) {
		this.callbackService = callbackService;
	}

	/**
	 * Runs the DAO query on the calling thread, then returns at once; the outcome arrives later
	 * through the callback.
	 */
	public void getNotificaciones(final Context context, String user, final SessionBean session) {


		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		notificacionesDAO = NotificacionesDAO.obtenerInstancia(context);

		// This is an incremental fetch: the largest stored id is sent as last_id, for example 42
		// once notification 42 is saved.
		int maxid = notificacionesDAO.selectMaxId();

		params.put("user", user);
		params.put("last_id", maxid);


		Log.i(TAG, params.toString());

		client.setTimeout(120000);
		client.get(context, Helper.urlServicio("alertas"), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				Log.i(TAG, "onSuccess " + (body != null ? new String(body) : null));

				if (body != null) {

					try {

						if (body.length > 0) {
							JSONObject resposeObject = new JSONObject(new String(body));

							// cuerpo is read before status is checked. A reply without it
							// therefore ends in "NO" even when the server status is not "OK".
							JSONObject cuerpo = resposeObject.getJSONObject("cuerpo");

							String status = resposeObject.getString("status");
							String mensaje = resposeObject.getString("mensaje");
							if ("OK".equals(status)) {

								// This local DAO shadows the field fetched before the request was
								// sent.
								NotificacionesDAO notificacionesDAO = NotificacionesDAO.obtenerInstancia(context);

								JSONArray notificacionesJSON = cuerpo.getJSONArray("notificaciones");

								JSONObject notificacionJSON;
								List<Notificacion> listNotificaciones = new ArrayList<Notificacion>();

								for(int i=0; i<notificacionesJSON.length(); i++){
									notificacionJSON = notificacionesJSON.getJSONObject(i);
									Notificacion notificacion = new Notificacion();
									notificacion.setId(notificacionJSON.getLong("id"));
									notificacion.setTitulo(notificacionJSON.getString("titulo"));
									notificacion.setMensaje(notificacionJSON.getString("mensaje"));
									notificacion.setCreacion(notificacionJSON.getString("creacion"));
									notificacion.setStatus(notificacionJSON.getString("status"));
									notificacion.setCanal(notificacionJSON.getString("canal"));
									notificacion.setTipo(notificacionJSON.getString("tipo"));
									// Every downloaded notification starts as unread, "0",
									// whatever the server sent.
									notificacion.setLeido("0");

									listNotificaciones.add(notificacion);
								}


								// All rows go in one transaction, so a failed insert rolls back
								// the whole batch. That failure also overrides the reply with "NO"
								// and the retry message.
								try {
									notificacionesDAO.getDb().beginTransaction();
									notificacionesDAO.insertNotificaciones(listNotificaciones);
									notificacionesDAO.getDb().setTransactionSuccessful();
								} catch (Exception e) {
									Log.i(TAG, "Error al insertar notificaciones ...." + e.getMessage());
									status = "NO";
									mensaje = "Estimado usuario favor de intentarlo mas tarde. ";
								} finally {
									notificacionesDAO.getDb().endTransaction();
								}

							}

							// Non-"OK" replies reach the caller with the server's own status and
							// message, and nothing is stored.
							callbackService.callback(status, mensaje);


						} else {
							callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");
						}
					} catch (JSONException jsone) {
						Log.i(TAG, "JSONException " + jsone.getMessage());
						callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");
					}catch (Exception e) {
						Log.i(TAG, "Exception " + e.getMessage());
						callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");
					}
				} else {
					callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");
				}

			}

			@Override
			public void onFailure(int statusCode,
								  Header[] headers, byte[] responseBody,
								  Throwable error) {
				callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");
				Log.i(TAG, "onFailure " + statusCode + ", " + error.getMessage());

			}
		});




	}
}
