/*
 * Sends one ticket's JSON to the "recibe_ticket" service. When the server answers with status OK,
 * it marks the ticket as synchronized in TicketDAO and starts an image upload for it. recibeTiket
 * does this with an asynchronous AsyncHttpClient POST and handles the answer in its handler.
 * recibeTiketHttp does the same through Conexion and handles the answer right after
 * connectWithResful returns. Both report through callbackService with a status and a message, and
 * both use the TicketDAO and SessionBean set in the constructor.
 */
package mx.com.quarano.playbook.ws;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;
import cz.msebera.android.httpclient.entity.StringEntity;

import mx.com.quarano.playbook.Helper;
import mx.com.quarano.playbook.SessionBean;
import mx.com.quarano.playbook.callback.CallbackService;
import mx.com.quarano.playbook.dao.TicketDAO;

import org.json.JSONException;
import org.json.JSONObject;

public class RecibeTicketService {

    private static final String TAG = "RecibeTicketService";

    private final CallbackService callbackService;

    private Context context;

    private TicketDAO ticketDAO;

    private SessionBean sessionBean;

    public RecibeTicketService(CallbackService callbackService, Context context, SessionBean sessionBean) {

        this.callbackService = callbackService;

        this.context = context;

        ticketDAO = TicketDAO.obtenerInstancia(this.context);

        this.sessionBean = sessionBean;
    }

    /**
     * ticketRequest is sent unchanged as an application/json body. idTicket is used only locally,
     * after an OK answer.
     */
    public void recibeTiket(final long idTicket, String ticketRequest) {

        Log.i(TAG, "recibeTiket--> ");

        try {

            AsyncHttpClient client = new AsyncHttpClient();

            // Building the entity can throw. That exception, like any thrown before the request is
            // queued, reaches the outer catch and the generic "NO".
            StringEntity ticketEntity = new StringEntity(ticketRequest);

            Log.i(TAG, Helper.urlServicio("recibe_ticket"));

            Log.i(TAG, ticketRequest);

            // The connect and response timeouts are both 300000 ms, five minutes, longer than the
            // two minutes used for the points download.
            client.setTimeout(300000);
            client.setResponseTimeout(300000);


            client.post(context, Helper.urlServicio("recibe_ticket"), ticketEntity, "application/json", new AsyncHttpResponseHandler() {

                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                    Log.i(TAG, "onSuccess ");

                    if (responseBody != null && responseBody.length > 0) {

                        try {

                            Log.i(TAG, "Respuesta Servicio" + new String(responseBody));

                            JSONObject resposeObject =  new JSONObject(new String(responseBody));

                            String status = resposeObject.getString("status");
                            String mensaje = resposeObject.getString("mensaje");

                            // Only an exact "OK" marks the ticket as synchronized with value 1 and
                            // starts the upload. Otherwise the server's status and message are
                            // passed on unchanged.
                            if("OK".equals(status)) {

                                ticketDAO.updateSincronizado(idTicket, 1);

                                // The upload gets a no-op callback, so its outcome never reaches
                                // callbackService. The callback below reports only the result of
                                // the ticket post.
                                UploadFileService fileService = new UploadFileService(context, new CallbackService() {

                                    @Override
                                    public void callback(String result, String mensaje) {
                                    }
                                }, sessionBean);

                                fileService.enviaImagen(context, idTicket);
                            }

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

                // Unlike the other failure paths, this one passes the status code and exception
                // message to the caller instead of the generic retry text. A connect timeout is
                // singled out only in the log.
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                    Log.i(TAG, "onFailure " + statusCode + ", " + e.getMessage());

                    Log.i(TAG, "responseBody " + (errorResponse != null ? new String(errorResponse) : null));

                    if(e.getCause() instanceof ConnectTimeoutException) {

                        Log.i(TAG, "Time out****");

                    }

                    e.printStackTrace();

                    callbackService.callback("NO", "onFailure " + statusCode + ", " + e.getMessage());

                }

            });

        } catch (Exception e) {

            Log.i(TAG, "recibeTiket : Exception : " + e.getMessage());

            callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");

        }
    }

    /**
     * Uses the same protocol as recibeTiket, but callbackService is invoked before this method
     * returns, on the calling thread, because the response is read right after connectWithResful.
     */
    public void recibeTiketHttp(final long idTicket, String ticketRequest) {

        Log.i(TAG, "recibeTiket--> ");

        try {

            Conexion conexion = new Conexion();

            Log.i(TAG, Helper.urlServicio("recibe_ticket"));

            Log.i(TAG, ticketRequest);

            // A false return from connectWithResful is reported as the generic "NO", with no
            // further detail.
            if (conexion.connectWithResful(Helper.urlServicio("recibe_ticket"), ticketRequest)) {

                String responseBody = conexion.getResponseString();

                if (responseBody != null && responseBody.length() > 0) {

                    try {

                        Log.i(TAG, "Respuesta Servicio" + responseBody);

                        JSONObject resposeObject =  new JSONObject(responseBody);

                        String status = resposeObject.getString("status");
                        String mensaje = resposeObject.getString("mensaje");

                        if("OK".equals(status)) {

                            // As in recibeTiket, the ticket is marked with 1 and the image upload
                            // started only on "OK"; the upload's own result is discarded.
                            ticketDAO.updateSincronizado(idTicket, 1);

                            UploadFileService fileService = new UploadFileService(context, new CallbackService() {

                                @Override
                                public void callback(String result, String mensaje) {
                                }
                            }, sessionBean);

                            fileService.enviaImagen(context, idTicket);
                        }

                        callbackService.callback(status, mensaje);

                    } catch (JSONException jsone) {

                        Log.i(TAG, "JSONException " + jsone.getMessage());
                        callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");

                    } catch (Exception e) {

                        Log.i(TAG, "Exception " + e.getMessage());

                        e.printStackTrace();

                        callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");

                    }

                } else {
                    callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");
                }
            } else {
                callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");
            }

        } catch (Exception e) {

            Log.i(TAG, "recibeTiket : Exception : " + e.getMessage());

            e.printStackTrace();

            callbackService.callback("NO", "Estimado usuario favor de intentarlo mas tarde. ");

        }
    }
}
