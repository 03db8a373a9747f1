/*
 * Authenticates a user against the locally stored user table first. When that finds no match and
 * the device is online, it authenticates against the remote "login" or "get_login" endpoint
 * instead. A successful remote reply replaces the stored user and fills the SessionBean with id,
 * name, email, company, image size, geofence and tracking flags. It also resubscribes the device
 * to the channels listed for the user. login then chains PuntosService and ActividadesService
 * before answering, while getLogin answers as soon as the data is saved; outcomes go to the
 * CallbackService as a status and message pair.
 */
package mx.com.quarano.playbook.ws;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashSet;
import java.util.Set;

import mx.com.quarano.playbook.Helper;
import mx.com.quarano.playbook.SessionBean;
import mx.com.quarano.playbook.callback.CallbackService;
import mx.com.quarano.playbook.dao.UsuarioDAO;
import mx.com.quarano.playbook.model.LoginRequest;
import mx.com.quarano.playbook.model.Usuario;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginService  {
	private static final String TAG = "LoginService";
	/**
	 * Filled on each request from the context's system services and kept between calls. It is used
	 * only to read the device id sent with the request.
	 */
	TelephonyManager telephonyManager;

	private final CallbackService callbackService;
	/**
	 * Shared by both methods and reassigned inside the response handlers, so it holds whichever
	 * DAO instance the last call fetched.
	 */
	private UsuarioDAO usuarioDAO;

	public LoginService(CallbackService callbackService) {
		this.callbackService = callbackService;
	}

	/**
	 * Tries the local store first: a user matched by validaUsuario ends the call with "OK" at
	 * once, without contacting the server or touching the session. Only when there is no local
	 * match does it need a connection and issue the asynchronous remote login.
	 */
	public void login(final Context context, final LoginRequest loginRequest, final SessionBean session) {
		Log.i(TAG, "login ");

		usuarioDAO = UsuarioDAO.obtenerInstancia(context);
		usuarioDAO.consultaUsuarios();
		final Usuario usuarioValidado = usuarioDAO.validaUsuario(loginRequest.getUsuario(), loginRequest.getPassword());

		if (usuarioValidado == null) {

			if (Helper.isOnline(context)) {
				try {

					AsyncHttpClient client = new AsyncHttpClient();

					// Any exception while building the parameters, such as one from reading the
					// device id, is caught by the outer handler and reported as "NO".
					telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					RequestParams params = new RequestParams();

					params.put("user", loginRequest.getUsuario());
					params.put("password", loginRequest.getPassword());
					params.put("token_cloud", session.getTokenCloud());
					params.put("device_model", Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE);
					params.put("device_os", "Android");
					params.put("device_imei", telephonyManager.getDeviceId());
					params.put("version_app", "Play Book 1.2.19");

					// The timeout is 120000 ms, that is, two minutes.
					client.setTimeout(120000);
					client.get(context, Helper.urlServicio("login"), params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] body) {
							Log.i(TAG, "onSuccess ");
							// Fetches the DAO again with the captured context before any database
							// work on success.
							usuarioDAO = UsuarioDAO.obtenerInstancia(context);

							if (body != null) {

								try {

									if (body.length > 0) {
										JSONObject resposeObject = new JSONObject(new String(body));
										final String status = resposeObject.getString("status");
										String mensaje = resposeObject.getString("mensaje");

										if ("OK".equals(status)) {
											// The sync time is written before the rest of the body
											// is parsed. If a field further down is missing, this
											// value stays in the session while the caller receives
											// "NO".
											session.setUltimaSincronizacion(resposeObject.getString("tiempo"));
											JSONObject cuerpo = resposeObject.getJSONObject("cuerpo");

											JSONObject cia = cuerpo.getJSONObject("cia");
											JSONObject usuario = cuerpo.getJSONObject("usuario");
											JSONObject usuariotipo = usuario.getJSONObject("usuariotipo");
											JSONObject perfil = usuario.getJSONObject("perfil");
											JSONArray canales = usuario.getJSONArray("canales");

											// Existing users are removed before the new row is
											// built, and outside the transaction below, so the
											// table holds at most the user inserted next. An
											// insert failure is only logged, and the login still
											// continues.
											usuarioDAO.deleteUsuarios();


											Usuario usuarioObj = new Usuario();


											usuarioObj.setId(usuario.getLong("id"));
											usuarioObj.setCia_id(cia.getLong("id"));
											usuarioObj.setPerfil_id(perfil.getLong("id"));
											usuarioObj.setUser_id(usuario.getLong("id"));
											usuarioObj.setUsuario_tipo_id(usuariotipo.getLong("id"));
											usuarioObj.setTelefono(usuario.getString("telefono"));
											// Stores the password the user typed, whereas getLogin
											// stores the value the server returns in
											// usuario.password.
											usuarioObj.setPasssword(loginRequest.getPassword());
											usuarioObj.setHabilitado(cia.getInt("habilitado"));
											usuarioObj.setDevice_model("");
											usuarioObj.setDevice_so("");
											usuarioObj.setVersion_app("");
											usuarioObj.setToken_cloud("");
											usuarioObj.setLast_login("");
											usuarioObj.setUserName(usuario.getString("username"));
											usuarioObj.setCorreo(usuario.getString("email"));

											session.setUserId(usuario.getLong("id"));
											session.setUserName(usuario.getString("username"));
											session.setUserEmail(usuario.getString("email"));
											session.setCiaId(cia.getLong("id"));
											session.setInSession(true);
											session.setTamImagenes(perfil.getString("tamano_imagen"));
											// A company without muestra_notificacion_geofence
											// falls back to 1. Any integer that is present is
											// stored unchanged, so 0 stays 0.
											try {
												int bandera = cia.getInt("muestra_notificacion_geofence");
												session.setMuestraNotificacionGeofence(bandera);
											}catch (JSONException e){
												session.setMuestraNotificacionGeofence(1);
											}

											// Tracking is on only for exactly 1: rastreo 1 gives
											// true, while 0, 2 or a missing key gives false.
											try {
												int bandera = perfil.getInt("rastreo");
												session.setRestreo(bandera == 1);
											}catch (JSONException e){
												session.setRestreo(false);
											}

											// The transaction wraps the insert alone.
											// endTransaction in finally commits only if
											// setTransactionSuccessful was reached; otherwise it
											// rolls back.
											try {
												usuarioDAO.getDb().beginTransaction();
												Log.i(TAG, "Antes de insertar " + mensaje);
												usuarioDAO.insertUsuario(usuarioObj);
												Log.i(TAG, "Despues de insertar " + mensaje);
												usuarioDAO.getDb().setTransactionSuccessful();
											} catch (Exception e) {
												Log.i(TAG, "Error al insertar ...." + e.getMessage());
											} finally {
												usuarioDAO.getDb().endTransaction();
											}

											try{
												// All current channel subscriptions are dropped
												// before the new set is added. The HashSet collapses
												// repeated names, so ["a","b","a"] subscribes to a
												// and b once each. Errors here are logged and do not
												// stop the login.
												Helper.unsuscribeCanales(context);
												Set<String> canalesHS = new HashSet<String>();

												for(int i=0; i<canales.length(); i++){
													canalesHS.add(canales.getString(i));
												}

												Helper.suscribeCanales(context,canalesHS);
											}catch (Exception e){
												Log.e(TAG,"Error al suscribir tokens: "+ e.getLocalizedMessage());
											}

											// Descarga puntos y luego actividades; al terminar responde con el estatus del login
											PuntosService puntosService = new PuntosService(context, new CallbackService() {
												@Override
												public void callback(String result, String mensaje) {

													// Actividades are downloaded after puntos finish,
													// whatever result PuntosService reports. The result
													// and message passed to this callback are not
													// forwarded.
													ActividadesService actividadesService = new ActividadesService(new CallbackService() {
														@Override
														public void callback(String result, String mensaje) {
															// The status is the login's own "OK" captured from
															// the server reply. But mensaje here is this
															// callback's parameter, so the caller receives
															// ActividadesService's message rather than the login
															// message.
															callbackService.callback(status, mensaje);
														}
													});
													actividadesService.getActividades(context, session.getUserEmail(), session);

												}
											});
											puntosService.getPuntos(session.getUserEmail(), session);


										} else {
											// Non-"OK" replies pass the server's status and
											// message through unchanged, with no local changes.
											callbackService.callback(status, mensaje);

										}

									}
								} catch (JSONException jsone) {
									// Covers a reply that is not JSON, or one that lacks any
									// required key read with getString, getLong, getInt or
									// getJSONObject outside the guarded flag lookups.
									Log.i(TAG, "JSONException " + jsone.getMessage());
									callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");
								} catch (Exception e) {
									Log.i(TAG, "Exception " + e.getMessage());
									callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");
								}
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

				} catch (Exception e) {
					Log.i(TAG, "ejecutaServicio : Exception : " + e.getMessage());
					callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");
				}
			} else {
				callbackService.callback("NO","Estimado usuario necesita una conexión a internet para continuar. ");
			}
		} else {
			// A local match is reported as success with a fixed message, and no request is made.
			callbackService.callback("OK", "Inicio de sesión exitoso.");
		}

	}

	/**
	 * Remote-only variant of login: it skips the local credential check and calls "get_login". It
	 * reports the server's status as soon as the user is saved, the session filled and the
	 * channels resubscribed, without downloading puntos or actividades.
	 */
	public void  getLogin(final Context context, LoginRequest loginRequest, final SessionBean session) {

		if (Helper.isOnline(context)) {
			try {

				AsyncHttpClient client = new AsyncHttpClient();

				telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				RequestParams params = new RequestParams();

				params.put("user", loginRequest.getUsuario());
				params.put("password", loginRequest.getPassword());
				params.put("token_cloud", session.getTokenCloud());
				params.put("device_model", Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE);
				params.put("device_os", "Android");
				params.put("device_imei", telephonyManager.getDeviceId());
				// Sends only the version number, without the prefix that login uses.
				params.put("version_app", "1.2.19");

				client.setTimeout(120000);
				client.get(context, Helper.urlServicio("get_login"), params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] body) {
						Log.i(TAG, "onSuccess ");
						usuarioDAO = UsuarioDAO.obtenerInstancia(context);

						if (body != null) {

							try {

								if (body.length > 0) {
									JSONObject resposeObject = new JSONObject(new String(body));
									String status = resposeObject.getString("status");
									String mensaje = resposeObject.getString("mensaje");

									if ("OK".equals(status)) {
										session.setUltimaSincronizacion(resposeObject.getString("tiempo"));
										JSONObject cuerpo = resposeObject.getJSONObject("cuerpo");

										JSONObject cia = cuerpo.getJSONObject("cia");
										JSONObject usuario = cuerpo.getJSONObject("usuario");
										JSONObject usuariotipo = usuario.getJSONObject("usuariotipo");
										JSONObject perfil = usuario.getJSONObject("perfil");
										JSONArray canales = usuario.getJSONArray("canales");

										usuarioDAO.deleteUsuarios();


										Usuario usuarioObj = new Usuario();


										usuarioObj.setId(usuario.getLong("id"));
										usuarioObj.setCia_id(cia.getLong("id"));
										usuarioObj.setPerfil_id(perfil.getLong("id"));
										usuarioObj.setUser_id(usuario.getLong("id"));
										usuarioObj.setUsuario_tipo_id(usuariotipo.getLong("id"));
										usuarioObj.setTelefono(usuario.getString("telefono"));
										// Unlike login, the stored password comes from the server
										// reply.
										usuarioObj.setPasssword(usuario.getString("password"));
										usuarioObj.setHabilitado(cia.getInt("habilitado"));
										usuarioObj.setDevice_model("");
										usuarioObj.setDevice_so("");
										usuarioObj.setVersion_app("");
										usuarioObj.setToken_cloud("");
										usuarioObj.setLast_login("");
										usuarioObj.setUserName(usuario.getString("username"));
										usuarioObj.setCorreo(usuario.getString("email"));

										session.setUserId(usuario.getLong("id"));
										session.setUserName(usuario.getString("username"));
										session.setUserEmail(usuario.getString("email"));
										session.setCiaId(cia.getLong("id"));
										session.setInSession(true);
										session.setTamImagenes(perfil.getString("tamano_imagen"));
										try {
											int bandera = cia.getInt("muestra_notificacion_geofence");
											session.setMuestraNotificacionGeofence(bandera);
										}catch (JSONException e){
											session.setMuestraNotificacionGeofence(1);
										}

										try {
											int bandera = perfil.getInt("rastreo");
											session.setRestreo(bandera == 1);
										}catch (JSONException e){
											session.setRestreo(false);
										}

										try {
											usuarioDAO.getDb().beginTransaction();
											Log.i(TAG, "Antes de insertar " + mensaje);
											usuarioDAO.insertUsuario(usuarioObj);
											Log.i(TAG, "Despues de insertar " + mensaje);
											usuarioDAO.getDb().setTransactionSuccessful();
										} catch (Exception e) {
											Log.i(TAG, "Error al insertar ...." + e.getMessage());
										} finally {
											usuarioDAO.getDb().endTransaction();
										}

										try{
											Helper.unsuscribeCanales(context);
											Set<String> canalesHS = new HashSet<String>();

											for(int i=0; i<canales.length(); i++){
												canalesHS.add(canales.getString(i));
											}

											Helper.suscribeCanales(context,canalesHS);
										}catch (Exception e){
											Log.e(TAG,"Error al suscribir tokens: "+ e.getLocalizedMessage());
										}

										// Called after the insert and subscription steps, even if
										// either of them only logged an error.
										callbackService.callback(status, mensaje);
									} else {

										callbackService.callback(status, mensaje);

									}


								}
							} catch (JSONException jsone) {
								Log.i(TAG, "JSONException " + jsone.getMessage());
								callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");
							} catch (Exception e) {
								Log.i(TAG, "Exception " + e.getMessage());
								callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");
							}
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

			} catch (Exception e) {
				Log.i(TAG, "ejecutaServicio : Exception : " + e.getMessage());
				callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");
			}
		} else {
			// Offline devices get this message, and no request is made.
			callbackService.callback("NO","Estimado usuario necesita una conexión a internet para continuar. ");
		}

	}

}
