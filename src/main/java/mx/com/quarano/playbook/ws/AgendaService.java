/*
 * Posts an agenda payload as JSON to the "agenda/recibe_movil" endpoint. When the server replies
 * with status "OK", it sets the status of each event id in the reply to 0 in the local store
 * through AgendaDAO. Results reach the caller only through the CallbackService, and only
 * asynchronously. The caller gets the server's own status and message for a parsed reply. It gets
 * "NO" with a generic retry message for a null or empty body, a JSON error, an HTTP failure or an
 * exception while building the request.
 */
package mx.com.quarano.playbook.ws;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import mx.com.quarano.playbook.Helper;
import mx.com.quarano.playbook.SessionBean;
import mx.com.quarano.playbook.callback.CallbackService;
import mx.com.quarano.playbook.dao.AgendaDAO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaService {
	private static final String TAG = "AgendaService";

	SessionBean session;
	private Context context;
	AgendaDAO agendaDAO;
	private final CallbackService callbackService;

	public AgendaService(CallbackService callbackService, SessionBean session, Context context) {

		this.callbackService = callbackService;
		this.session = session;
		this.context = context;
		// The DAO is obtained once here and reused by every response handler this instance
		// creates.
		this.agendaDAO = AgendaDAO.obtenerInstancia(this.context);
	}

	/**
	 * The request string is sent unchanged as the body with content type application/json. The
	 * method returns before any reply arrives, so its outcome comes only from the callback.
	 */
	public void guardaAgenda(String request) {


		try{

			AsyncHttpClient client = new AsyncHttpClient();
			StringEntity ticketEntity = new StringEntity(request);

			String url = Helper.urlServicio("agenda/recibe_movil");
			Log.i(TAG, url);
			Log.i(TAG, request);

			client.post(context, url, ticketEntity, "application/json",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  byte[] body) {
							Log.i(TAG, "onSuccess ");

							if (body != null) {

							try {

								if (body.length > 0) {
									JSONObject resposeObject = new JSONObject(
											new String(body));

									Log.i(TAG, "Response: "+ resposeObject.toString());

									String status = resposeObject.getString("status");
									String mensaje = resposeObject.getString("mensaje");

									if ("OK".equals(status)) {

										// Only an "OK" reply changes the database; other statuses
										// go straight to the callback. For eventos
										// [{"id":7},{"id":9}], rows 7 and 9 are set to 0. An
										// element without a numeric "id" throws in the middle of
										// the loop, so earlier ids stay updated while the caller
										// gets "NO".
										JSONObject cuerpo = resposeObject.getJSONObject("cuerpo");

										JSONArray eventosJSON = cuerpo.getJSONArray("eventos");
										JSONObject eventoJSON;
										for(int i=0; i<eventosJSON.length(); i++){
											eventoJSON = eventosJSON.getJSONObject(i);

											long idEvento = eventoJSON.getLong("id");
											agendaDAO.updateEstatus(idEvento, 0);

										}

									}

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

							Log.i(TAG, "onFailure " + statusCode + ", " + error.getMessage());
							callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");

						}
					});

			client.setTimeout(30000);
		} catch (Exception e) {
			// Reached when the request cannot be built or sent, for example on an encoding error
			// from the StringEntity constructor.
			Log.i(TAG, "recibeTiket : Exception : " + e.getMessage());
			callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");
		}



	}
}
