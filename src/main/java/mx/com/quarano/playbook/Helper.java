package mx.com.quarano.playbook;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Static helpers for external-storage files, connectivity, screen size, JSON and GCM topic
 * subscriptions.
 */
public class Helper {

    /**
     * Variable para identificar los log de la aplicacion
     */
    private static final String TAG = "Helper";

    /**
     * Metodo para crear una lista de directorios
     */
    public static String creaDirectorios(String[] directorios) {
        //Nivel Raiz de la memoria intera o SDCARD.
        String rootExternalStorage = Environment.getExternalStorageDirectory()
                + File.separator;

        //Construimos las ruta de los directorios.
        for (String directorio : directorios) {
            Log.i(TAG, "Directorio: " + directorio);
            // The root already ends in a separator, so the first level gets a doubled one.
            // java.io.File collapses it, but the returned string keeps it, for example root//a/b
            // for {"a", "b"}.
            rootExternalStorage = rootExternalStorage
                    + File.separator
                    + directorio;
            File pathDirectorio = new File(rootExternalStorage);

            //Si el directorio no existe, crealo.
            if (!pathDirectorio.exists()) {
                Log.i(TAG, "Creado ");
                // mkdir and not mkdirs is enough because each parent level was created in an
                // earlier iteration. Its result is not checked. An empty array returns just the
                // root.
                pathDirectorio.mkdir();
            } else {
                Log.i(TAG, "Existente ");
            }
        }
        return rootExternalStorage;
    }

    /**
     * Metodo para escrbir un archivo en directorio de SDcard
     */
    public static void escribeArchivo(String contenido, String folderStr, String archivoStr) {

        Log.i(TAG, "contenido " + contenido);
        Log.i(TAG, "folderStr " + folderStr);
        Log.i(TAG, "archivoStr " + archivoStr);

        try {
            // Here folderStr is used as given, while leeArchivo and eliminaArchivo resolve it
            // under the external storage root. The folder must already exist.
            File folder = new File(folderStr);
            File archivo = new File(folder, archivoStr);
            if (!archivo.exists()) {
                archivo.createNewFile();
            }
            // FileWriter without the append flag replaces any previous content.
            FileWriter fileWritter = new FileWriter(archivo.getAbsoluteFile());
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            try {
                bufferWritter.write(contenido);
            } finally {
                bufferWritter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Metodo para leer un archivo desde la SDCard
     */
    public static String leeArchivo(String folderStr, String archivoStr) {
        StringBuilder contenido = new StringBuilder();
        File sdcard = Environment.getExternalStorageDirectory();
        // The path is relative to the external storage root.
        File file = new File(sdcard, folderStr + File.separator + archivoStr);

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    contenido.append(line);
                    // Each line gets a '\n', so the result always ends in a newline, and CRLF line
                    // endings become LF. A missing file yields an empty string.
                    contenido.append('\n');
                }
            } finally {
                br.close();
            }
        } catch (IOException e) {
            // Si no se puede leer, se devuelve lo leido hasta el momento
        }
        return contenido.toString();
    }

    /**
     * Metodo para eliminar un archivo en la SDCARD
     */
    public static void eliminaArchivo(String folderStr, String archivoStr) {
        File sdcard = Environment.getExternalStorageDirectory();
        File file = new File(sdcard, folderStr + File.separator + archivoStr);

        try {
            if (file.exists()) {
                // The result of delete() is not checked, so a failed delete is silent.
                file.delete();
            }
        } catch (Exception e) {
            // Se ignoran errores al eliminar
        }
    }


    /**
     * URL de un servicio del servidor. La propiedad del sistema playbook.servidor cambia la
     * direccion (las pruebas y el arranque local apuntan a esta maquina); sin ella se usa la dada.
     */
    public static String urlServicio(String servicio) {
        return System.getProperty("playbook.servidor", "http://203.0.113.10/api/1.0/") + servicio;
    }

    /**
     * Revisa si la aplicación tiene acceso a internet
     */
    public static boolean isOnline(Context context) {
        // validambos que haya una conexion a internet.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // A network that is still connecting counts as online. When no network is active, netInfo
        // is null and the result is false.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static boolean isTablet(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // The size constants increase with screen size, so both LARGE and XLARGE count as a
        // tablet.
        return ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * Método helper para tener un json a partir de un objeto plano de java.
     *
     * @param o objeto generico a estringify
     */
    public static String stringify(Object o) {
        // Gson's defaults omit null fields from the output.
        Gson gson = new Gson();

        return gson.toJson(o);
    }

    /**
     * Subscribes the cloud token to each channel as "/topics/<name>". Each channel gets its own
     * AsyncTask, and those tasks run one after another on a background thread. The token is read
     * when each task runs.
     */
    public static void suscribeCanales(final Context context, Set<String> canales) {
        Log.i(TAG, "SUSCRIPCION DE CANLES ");
        try {
            // A null set throws here. The outer catch then logs it and the channels are not
            // stored.
            Log.i(TAG, "CANALES: " + canales.toString());
            final SessionBean session = (SessionBean) context.getApplicationContext();
            Log.i(TAG, "TOKEN: " + (session.getTokenCloud() != null ? "presente" : "ausente"));
            final GcmPubSub subscription = GcmPubSub.getInstance(context);
            for (String temaCanal : canales) {
                final String canal = "/topics/" + temaCanal;
                Log.i(TAG, "Suscribe canal : " + canal);
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        try {
                            subscription.subscribe(session.getTokenCloud(), canal, null);
                        } catch (IOException ioe) {
                            Log.e(TAG, "Error al suscribir canales");
                            ioe.printStackTrace();
                        }
                        return null;
                    }
                }.execute();
            }
                // The set is stored right after the tasks are queued, before any subscription
                // completes. It is stored even if a subscription later fails, because those
                // failures are only logged.
                session.setCanales(canales);

        } catch (Exception e) {
            Log.e(TAG, "Error al suscribir canales");
            e.printStackTrace();
        }
    }

    /**
     * Unsubscribes every channel stored in the session, one AsyncTask per channel, then stores an
     * empty set. A null stored set throws, and the outer catch logs it.
     */
    public static void unsuscribeCanales(final Context context) {
        Log.i(TAG, "DESUSCRIPCION DE CANLES");
        try {

            final SessionBean session = (SessionBean) context.getApplicationContext();
            final GcmPubSub subscription = GcmPubSub.getInstance(context);

            Log.i(TAG, "CANALES: " + session.getCanales().toString());
            Log.i(TAG, "TOKEN: " + (session.getTokenCloud() != null ? "presente" : "ausente"));

            for (String temaCanal : session.getCanales()) {
                final String canal = "/topics/" + temaCanal;
                Log.i(TAG, "Unsubscribe canal : " + canal);
                new AsyncTask() {

                    @Override
                    protected Object doInBackground(Object[] params) {
                        try {
                            subscription.unsubscribe(session.getTokenCloud(), canal);
                        } catch (IOException ioe) {
                            Log.e(TAG, "Error al desuscribir canales");
                            ioe.printStackTrace();
                        }
                        return null;
                    }
                }.execute();
            }

            session.setCanales(new HashSet<String>());

        } catch (Exception e) {
            Log.e(TAG, "Error al desuscribir canales");
            e.printStackTrace();
        }
    }
}
