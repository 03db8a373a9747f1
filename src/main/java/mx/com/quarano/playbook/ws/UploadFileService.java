/*
 * Uploads the photo and signature answers of a ticket to a server. enviaImagen loads the ticket
 * and its detail rows. For each detail whose action type is "foto" or "firma" and whose answer is
 * not empty, it calls uploadImage with that answer as a file name. Each upload is posted to the
 * main looper. It may recompress the file in the app's external Pictures directory to JPEG, then
 * posts it with user, date and action to the "recibe_archivo" service. A successful response marks
 * the detail as synced with flag 1; the overload that takes a callback also reports "OK" or "NO".
 */
package mx.com.quarano.playbook.ws;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import mx.com.quarano.playbook.Helper;
import mx.com.quarano.playbook.SessionBean;
import mx.com.quarano.playbook.callback.CallbackService;
import mx.com.quarano.playbook.dao.AccionDAO;
import mx.com.quarano.playbook.dao.TicketDAO;
import mx.com.quarano.playbook.dao.TicketDetalleDAO;
import mx.com.quarano.playbook.model.Accion;
import mx.com.quarano.playbook.model.DetalleTicket;
import mx.com.quarano.playbook.model.Ticket;

public class UploadFileService {
    private static final String TAG = "UploadFileService";
    Context context;

    /**
     * Supplies the user name sent with each upload and the JPEG quality, held as a string, that
     * uploadImage parses.
     */
    SessionBean session;

    private final CallbackService callbackService;

    /**
     * Per-context DAO instances obtained in the constructor: actions decide which details carry
     * files, details are read and flagged as synced, and the ticket supplies the date.
     */
    AccionDAO accionDAO;
    TicketDetalleDAO ticketDetalleDAO;
    TicketDAO ticketDAO;

    public UploadFileService(Context context, CallbackService callbackService, SessionBean session) {
        this.callbackService = callbackService;
        this.session=session;
        this.context = context;
        this.accionDAO = AccionDAO.obtenerInstancia(context);
        this.ticketDetalleDAO = TicketDetalleDAO.obtenerInstancia(context);
        this.ticketDAO = TicketDAO.obtenerInstancia(context);
    }

    /**
     * Returns as soon as every qualifying upload is queued on the main looper; no upload has run
     * yet when it returns. The ticket's date is read once per qualifying detail, so a ticket must
     * exist for any detail that has an image answer.
     */
    public void enviaImagen(final Context context,long idTicket)throws FileNotFoundException {
        Ticket ticket=ticketDAO.selectTicketId(idTicket);
        List<DetalleTicket> detallesTicket = ticketDetalleDAO.selectDetalle(idTicket);
        if(detallesTicket != null && !detallesTicket.isEmpty()){
                for(final DetalleTicket dt :detallesTicket){
                    Accion accion = accionDAO.selectAccion(dt.getAccion());
                    if(accion != null) {
                        // The answer of a "foto" or "firma" action is used as a file name relative
                        // to the Pictures directory, not as text content.
                        if("foto".equals(accion.getTipo_id())||"firma".equals(accion.getTipo_id())) {
                            if(dt.getRespuesta()!=null&&!"".equals(dt.getRespuesta()))
                            uploadImage(idTicket,dt.getRespuesta(),session.getUserName(), ticket.getFecha_realizo(),accion.getId());
                        }
                    }
                }
        }
    }
    /**
     * Failures are only logged here, so the detail's sync flag keeps its old value and no caller
     * learns of the outcome.
     */
    public void uploadImage(final long ticket_id,final String filename,final String user,final String fecha,final long accion) {
        // The decoding, the recompression and the file rewrite all run on the main thread inside
        // this Runnable, and the HTTP client is created there too.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("user", user);
                params.put("fecha",fecha);
                params.put("accion", accion);
                try {
                    File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
                    // A non-numeric setting throws NumberFormatException, which the catch turns
                    // into an aborted upload. For example, "70" recompresses the file at quality
                    // 70, while "0" or "100" sends the file unchanged.
                    int tamanio=Integer.parseInt(session.getTamImagenes());
                    // decodeFile returns null for a missing or unreadable image, and compress then
                    // throws inside the try, which aborts the upload.
                    Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Recompress the image in place at the configured JPEG quality
                    if(tamanio!=0&&tamanio!=100){
                        bmp.compress(Bitmap.CompressFormat.JPEG, tamanio, bos);
                        InputStream in = new ByteArrayInputStream(bos.toByteArray());
                        // Overwrites the original file rather than a copy (append is false).
                        // Uploading the same file again recompresses the already-compressed JPEG
                        // again.
                        OutputStream out = new FileOutputStream(file, false);
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        out.close();
                    }
                    // With the file attached, RequestParams sends the request as multipart under
                    // the "archivo" field.
                    params.put("archivo",file);

                } catch(Exception e) {
                    // Returning here means no request is sent and the sync flag stays as it was.
                    e.printStackTrace();
                    return;
                }
                ResponseHandlerInterface handler = new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                            throwable) {
                        Log.i(TAG, "onFailure: "+statusCode);
                        Log.i(TAG, "responseString: "+responseString);
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.i(TAG, "onSuccess: "+statusCode);
                        Log.i(TAG, "responseString: "+responseString);
                        // The flag is set only for this ticket and action pair and only after a
                        // success response.
                        ticketDetalleDAO.updateSincTicket(ticket_id,accion,1);
                    }
                };
                Log.i(TAG, "url: " + Helper.urlServicio("recibe_archivo"));
                Log.i(TAG, "params: "+params.toString());
                // The post is asynchronous; the handler methods above run when the response
                // arrives.
                client.post(Helper.urlServicio("recibe_archivo"),params,handler);
            }
        });
    }

    /**
     * Behaves like the overload above, but reports each outcome to the given callback rather than
     * to the callbackService field.
     */
    public void uploadImage(final long ticket_id,final String filename,final String user,final String fecha,final long accion,final  CallbackService callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("user", user);
                params.put("fecha",fecha);
                params.put("accion", accion);
                try {
                    File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
                    int tamanio=Integer.parseInt(session.getTamImagenes());
                    Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Recompress the image in place at the configured JPEG quality
                    if(tamanio!=0&&tamanio!=100){
                        bmp.compress(Bitmap.CompressFormat.JPEG, tamanio, bos);
                        InputStream in = new ByteArrayInputStream(bos.toByteArray());
                        OutputStream out = new FileOutputStream(file, false);
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        out.close();
                    }
                    params.put("archivo",file);

                } catch(Exception e) {
                    e.printStackTrace();
                    // Local failures, such as a bad quality setting, a missing file or an I/O
                    // error, report "NO" with the exception message, which may be null.
                    callback.callback("NO", e.getMessage());
                    return;
                }
                ResponseHandlerInterface handler = new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                            throwable) {
                        Log.i(TAG, "onFailure: "+statusCode);
                        Log.i(TAG, "responseString: "+responseString);
                        // HTTP failures report "NO" with the server body, which may be null when
                        // no response was received.
                        callback.callback("NO",responseString);
                    }
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.i(TAG, "onSuccess: "+statusCode);
                        Log.i(TAG, "responseString: "+responseString);
                        // The flag is updated before "OK" is reported, so a callback that reads
                        // the detail row already sees it as synced.
                        ticketDetalleDAO.updateSincTicket(ticket_id,accion,1);
                        callback.callback("OK",responseString);
                    }
                };
                Log.i(TAG, "url: " + Helper.urlServicio("recibe_archivo"));
                Log.i(TAG, "params: "+params.toString());
                client.post(Helper.urlServicio("recibe_archivo"),params,handler);
            }
        });

    }
}
