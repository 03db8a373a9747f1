/*
 * Sends a JSON body by synchronous HTTP POST. connectWithResful opens the connection and writes
 * the body as UTF-8. It reads the whole response body into responseString, taking the error stream
 * for codes of 400 and above, and returns true only for 200. The call blocks for up to the
 * configured timeouts, so it has to run off the main thread. Callers read getResponseString after
 * it returns.
 */
package mx.com.quarano.playbook.ws;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Envia un JSON por POST de forma sincrona; se llama fuera del hilo principal.
 */
public class Conexion {

    private static final String TAG = "Conexion";

    /**
     * Holds the body of the last call that got as far as reading a response. A call that throws
     * earlier leaves the previous value in place.
     */
    private String responseString;

    public boolean connectWithResful(String url, String json) {
        HttpURLConnection conexion = null;
        try {
            conexion = (HttpURLConnection) new URL(url).openConnection();
            conexion.setRequestMethod("POST");
            // Allows 30 s to connect and 300 s, that is five minutes, for each read.
            conexion.setConnectTimeout(30000);
            conexion.setReadTimeout(300000);
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            OutputStream out = conexion.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();

            int codigo = conexion.getResponseCode();
            // getErrorStream can return null, which is why the read loop checks in for null. In
            // that case the body is read as an empty string.
            InputStream in = codigo < 400 ? conexion.getInputStream() : conexion.getErrorStream();
            ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Copies the body in chunks of up to 1024 bytes until read returns -1.
            while (in != null && (len = in.read(buf)) != -1) {
                respuesta.write(buf, 0, len);
            }
            responseString = respuesta.toString("UTF-8");
            // Only 200 counts as success. A 201 or 204 returns false even though its body was
            // stored.
            return codigo == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            // Any exception, such as a malformed URL, a timeout or an I/O error, is logged at info
            // level and turned into false.
            Log.i(TAG, "connectWithResful : Exception : " + e.getMessage());
            return false;
        } finally {
            if (conexion != null) {
                // Runs on every path, including after an exception, as long as the connection was
                // opened.
                conexion.disconnect();
            }
        }
    }

    public String getResponseString() {
        return responseString;
    }
}
