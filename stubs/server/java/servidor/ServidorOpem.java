/*
 * Stand-in written for this project: a small working replacement of the company's server
 * (the /api/1.0/ API the app's ws/ classes call). It is not the real server. It serves the
 * data of a JSON file (see stubs/server/datos.json), records what the app posts (agenda
 * entries, tickets, files) in memory and answers with what it recorded.
 * JDK HttpServer plus Gson only; Java 8 language level.
 */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServidorOpem {

    private static final String BASE = "/api/1.0/";

    private final JsonObject datos;
    private final List<JsonObject> tickets = new ArrayList<JsonObject>();
    private final List<JsonObject> agendaRecibida = new ArrayList<JsonObject>();
    private final List<JsonObject> archivosRecibidos = new ArrayList<JsonObject>();
    private final Map<String, byte[]> archivos = new LinkedHashMap<String, byte[]>();
    private long siguienteTicketId = 1;
    private HttpServer server;
    private ExecutorService hilos;

    /** Loads the data file (see datos.json for its shape). */
    @SuppressWarnings("deprecation")   // JsonParser instance methods: the only ones every Gson 2.x has
    public ServidorOpem(File datos) {
        try (Reader r = new InputStreamReader(new FileInputStream(datos), StandardCharsets.UTF_8)) {
            this.datos = new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts serving on 127.0.0.1 (puerto 0 = any free port) and returns the port. */
    public synchronized int iniciar(int puerto) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), puerto), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext(BASE, this::atender);
        hilos = Executors.newFixedThreadPool(4);
        server.setExecutor(hilos);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void detener() {
        if (server != null) {
            server.stop(0);
            hilos.shutdownNow();
            server = null;
        }
    }

    public synchronized String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public synchronized List<JsonObject> getTickets() { return new ArrayList<JsonObject>(tickets); }

    public synchronized List<JsonObject> getAgendaRecibida() { return new ArrayList<JsonObject>(agendaRecibida); }

    /** File name -> bytes of every file received by recibe_archivo. */
    public synchronized Map<String, byte[]> getArchivos() { return new LinkedHashMap<String, byte[]>(archivos); }

    /** One entry per file post: {user, fecha, accion, archivo (name), tamano}. */
    public synchronized List<JsonObject> getArchivosRecibidos() { return new ArrayList<JsonObject>(archivosRecibidos); }

    /** Arguments: [datos.json [puerto]], by default the sample data on port 8080. */
    public static void main(String[] args) {
        ServidorOpem s = new ServidorOpem(new File(args.length > 0 ? args[0] : "stubs/server/datos.json"));
        s.iniciar(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println(s.url());
    }

    // ---------------------------------------------------------------- HTTP

    private void atender(HttpExchange ex) throws IOException {
        JsonObject respuesta;
        try {
            String ruta = ex.getRequestURI().getPath().substring(BASE.length());
            Map<String, String> q = parametros(ex.getRequestURI().getRawQuery());
            byte[] cuerpo = leer(ex.getRequestBody());
            if ("login".equals(ruta)) respuesta = login(q, true);
            else if ("get_login".equals(ruta)) respuesta = login(q, false);
            else if ("puntos".equals(ruta)) respuesta = puntos(q);
            else if ("actividades".equals(ruta)) respuesta = actividades(q);
            else if ("alertas".equals(ruta)) respuesta = alertas(q);
            else if ("agenda/recibe_movil".equals(ruta)) respuesta = recibeMovil(cuerpo);
            else if ("recibe_ticket".equals(ruta)) respuesta = recibeTicket(cuerpo);
            else if ("recibe_archivo".equals(ruta)) respuesta = recibeArchivo(ex.getRequestHeaders().getFirst("Content-Type"), cuerpo);
            else respuesta = error("Servicio no encontrado: " + ruta);
        } catch (RuntimeException e) {
            respuesta = error("Solicitud inválida: " + e.getMessage());
        }
        byte[] salida = respuesta.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, salida.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(salida);
        }
    }

    private static JsonObject respuesta(String status, String mensaje, JsonObject cuerpo) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("mensaje", mensaje);
        r.addProperty("tiempo", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.add("cuerpo", cuerpo);
        return r;
    }

    private static JsonObject ok(String mensaje, JsonObject cuerpo) { return respuesta("OK", mensaje, cuerpo); }

    private static JsonObject error(String mensaje) { return respuesta("ERROR", mensaje, new JsonObject()); }

    // ---------------------------------------------------------------- GET services

    private JsonObject login(Map<String, String> q, boolean validaPassword) {
        JsonObject u = usuario(q.get("user"));
        if (u == null || (validaPassword && !str(u, "password").equals(q.get("password")))) {
            return error(validaPassword ? "Usuario o contraseña incorrectos." : "Usuario no encontrado.");
        }
        JsonObject cia = porId(arr(datos, "cias"), num(u, "cia"));
        if (cia == null) return error("La compañía del usuario no existe.");
        JsonObject c = new JsonObject();
        c.add("cia", copia(cia, "", "id,habilitado,muestra_notificacion_geofence", ""));
        JsonObject usr = copia(u, "username,email,telefono,password", "id", "canales");
        usr.add("usuariotipo", u.get("usuariotipo"));
        usr.add("perfil", copia(u.getAsJsonObject("perfil"), "tamano_imagen", "id,rastreo", ""));
        c.add("usuario", usr);
        return ok("Inicio de sesión exitoso.", c);
    }

    private JsonObject puntos(Map<String, String> q) {
        JsonObject u = usuario(q.get("user"));
        if (u == null) return error("Usuario no encontrado.");
        JsonArray puntos = new JsonArray();
        for (JsonObject p : puntosDe(u)) {
            puntos.add(copia(p, "codigo,descripcion,latitud,longitud,altitud,creacion,pais,estado,ciudad,colonia,"
                    + "calle,exterior,interior,codigo_postal", "id,habilitado", "bloque"));
        }
        Set<Long> ids = bloquesDe(u);
        JsonArray bloques = new JsonArray();
        for (JsonElement e : arr(datos, "bloques")) {
            JsonObject b = e.getAsJsonObject();
            if (!ids.contains(num(b, "id"))) continue;
            JsonObject sb = copia(b, "descripcion,inicio,fin", "id,habilitado", "frecuencia");
            JsonArray agenda = new JsonArray();
            for (JsonElement a : arr(b, "agenda")) {
                agenda.add(copia(a.getAsJsonObject(), "codigo,start,end", "id,allDay,prioritario", ""));
            }
            sb.add("agenda", agenda);
            bloques.add(sb);
        }
        JsonObject c = new JsonObject();
        c.add("punto", puntos);
        c.add("bloque", bloques);
        return ok("Puntos del usuario.", c);
    }

    private JsonObject actividades(Map<String, String> q) {
        JsonObject u = usuario(q.get("user"));
        if (u == null) return error("Usuario no encontrado.");
        Set<Long> ids = bloquesDe(u);
        JsonArray actividades = new JsonArray();
        for (JsonElement e : arr(datos, "actividades")) {
            JsonObject a = e.getAsJsonObject();
            JsonArray bloques = new JsonArray();
            for (JsonElement b : arr(a, "bloque")) if (ids.contains(b.getAsLong())) bloques.add(b);
            if (bloques.size() == 0) continue;
            JsonObject sa = copia(a, "descripcion", "id,orden,visible,flujo_de_pantalla", "");
            sa.add("bloque", bloques);
            JsonArray acciones = new JsonArray();
            for (JsonElement x : arr(a, "accion")) {
                JsonObject ac = x.getAsJsonObject();
                JsonObject sac = copia(ac, "descripcion,tipo,hint,agrupacion,default_value,default_value_1,"
                        + "default_value_2,max_value,min_value", "id,orden,requerido", "");
                JsonElement ops = ac.get("opciones");
                if (ops == null || !ops.isJsonArray()) {
                    sac.add("opciones", JsonNull.INSTANCE);
                } else {
                    JsonArray sops = new JsonArray();
                    for (JsonElement o : ops.getAsJsonArray()) sops.add(copia(o.getAsJsonObject(), "descripcion,valor", "id", ""));
                    sac.add("opciones", sops);
                }
                acciones.add(sac);
            }
            sa.add("accion", acciones);
            actividades.add(sa);
        }
        JsonObject c = new JsonObject();
        c.add("actividad", actividades);
        return ok("Actividades del usuario.", c);
    }

    private JsonObject alertas(Map<String, String> q) {
        JsonObject u = usuario(q.get("user"));
        if (u == null) return error("Usuario no encontrado.");
        String last = q.get("last_id");
        long ultimo = last == null || last.trim().isEmpty() ? 0 : Long.parseLong(last.trim());
        JsonArray lista = new JsonArray();
        for (JsonElement e : arr(datos, "notificaciones")) {
            JsonObject n = e.getAsJsonObject();
            boolean paraEl = !n.has("usuario") || n.get("usuario").isJsonNull() || num(n, "usuario") == num(u, "id");
            if (num(n, "id") > ultimo && paraEl) {
                lista.add(copia(n, "titulo,mensaje,creacion,status,canal,tipo", "id", ""));
            }
        }
        JsonObject c = new JsonObject();
        c.add("notificaciones", lista);
        return ok(lista.size() + " notificaciones nuevas.", c);
    }

    // ---------------------------------------------------------------- POST services

    private JsonObject recibeMovil(byte[] cuerpo) {
        JsonObject req = json(cuerpo);
        if (req == null) return error("Se esperaba un objeto JSON.");
        JsonArray ids = new JsonArray();
        synchronized (this) {
            for (JsonElement e : arr(req, "eventos")) {
                JsonObject ev = new JsonObject();
                for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) ev.add(m.getKey(), m.getValue());
                // Stored under the id the app sent (0 for an entry the app made itself).
                long id = num(ev, "id");
                if (req.has("user")) ev.add("user", req.get("user"));
                if (req.has("bloque")) ev.add("bloque", req.get("bloque"));
                agendaRecibida.add(ev);
                JsonObject r = new JsonObject();
                r.addProperty("id", id);
                ids.add(r);
            }
        }
        JsonObject c = new JsonObject();
        c.add("eventos", ids);
        return ok("Agenda recibida: " + ids.size() + " eventos.", c);
    }

    private JsonObject recibeTicket(byte[] cuerpo) {
        JsonObject ticket = json(cuerpo);
        if (ticket == null) return error("Se esperaba un objeto JSON.");
        long id;
        synchronized (this) {
            id = siguienteTicketId++;
            tickets.add(ticket);
        }
        JsonObject c = new JsonObject();
        c.add("ticket", ticket);
        c.addProperty("id", id);
        return ok("Ticket recibido.", c);
    }

    private JsonObject recibeArchivo(String tipo, byte[] cuerpo) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(tipo == null ? "" : tipo);
        if (tipo == null || !tipo.toLowerCase().startsWith("multipart/form-data") || !m.find()) {
            return error("Se esperaba multipart/form-data.");
        }
        Map<String, String> campos = new HashMap<String, String>();
        String nombre = null;
        byte[] contenido = null;
        for (Parte p : partes(cuerpo, m.group(1))) {
            if (p.archivo == null) campos.put(p.nombre, new String(p.datos, StandardCharsets.UTF_8));
            else if ("archivo".equals(p.nombre)) { nombre = p.archivo; contenido = p.datos; }
        }
        if (nombre == null || nombre.isEmpty()) return error("No se recibió el archivo.");
        JsonObject r = new JsonObject();
        r.addProperty("user", nvl(campos.get("user")));
        r.addProperty("fecha", nvl(campos.get("fecha")));
        r.addProperty("accion", nvl(campos.get("accion")));
        r.addProperty("archivo", nombre);
        r.addProperty("tamano", contenido.length);
        synchronized (this) {
            archivos.put(nombre, contenido);
            archivosRecibidos.add(r);
        }
        return ok("Archivo recibido.", r);
    }

    private static final class Parte {
        String nombre, archivo;
        byte[] datos;
    }

    private static final Pattern PARAM = Pattern.compile(";\\s*(\\w+)=\"([^\"]*)\"");

    /** Splits a multipart/form-data body into its parts. */
    private static List<Parte> partes(byte[] b, String boundary) {
        List<Parte> partes = new ArrayList<Parte>();
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] finCabeceras = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indice(b, Arrays.copyOfRange(delim, 2, delim.length), 0);   // first boundary has no CRLF before it
        if (pos < 0) return partes;
        pos += delim.length - 2;
        while (pos + 1 < b.length && !(b[pos] == '-' && b[pos + 1] == '-')) {
            while (pos < b.length && b[pos] != '\n') pos++;                      // rest of the boundary line
            int cab = indice(b, finCabeceras, pos + 1);
            int sig = cab < 0 ? -1 : indice(b, delim, cab + 4);
            if (sig < 0) break;
            Parte p = new Parte();
            String cabeceras = new String(b, pos + 1, cab - pos - 1, StandardCharsets.UTF_8);
            for (String linea : cabeceras.split("\r\n")) {
                if (!linea.toLowerCase().startsWith("content-disposition:")) continue;
                Matcher m = PARAM.matcher(linea);
                while (m.find()) {
                    if ("name".equalsIgnoreCase(m.group(1))) p.nombre = m.group(2);
                    if ("filename".equalsIgnoreCase(m.group(1))) p.archivo = m.group(2).replaceAll(".*[/\\\\]", "");
                }
            }
            p.datos = Arrays.copyOfRange(b, cab + 4, sig);
            partes.add(p);
            pos = sig + delim.length;
        }
        return partes;
    }

    private static int indice(byte[] b, byte[] patron, int desde) {
        for (int i = Math.max(desde, 0); i <= b.length - patron.length; i++) {
            int j = 0;
            while (j < patron.length && b[i + j] == patron[j]) j++;
            if (j == patron.length) return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- data helpers

    /** The user named by "user": user name, e-mail or phone. */
    private JsonObject usuario(String user) {
        if (user == null || user.trim().isEmpty()) return null;
        String u = user.trim();
        for (JsonElement e : arr(datos, "usuarios")) {
            JsonObject o = e.getAsJsonObject();
            if (u.equalsIgnoreCase(str(o, "username")) || u.equalsIgnoreCase(str(o, "email")) || u.equals(str(o, "telefono"))) {
                return o;
            }
        }
        return null;
    }

    /** The user's points; the user's "puntos" lists point ids or codes. */
    private List<JsonObject> puntosDe(JsonObject u) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonElement ref : arr(u, "puntos")) {
            for (JsonElement e : arr(datos, "puntos")) {
                JsonObject p = e.getAsJsonObject();
                String s = ref.getAsString();
                if (s.equals(str(p, "codigo")) || s.equals(String.valueOf(num(p, "id")))) { r.add(p); break; }
            }
        }
        return r;
    }

    /** Ids of the user's blocks: its own "bloques" plus those its points refer to. */
    private Set<Long> bloquesDe(JsonObject u) {
        Set<Long> ids = new HashSet<Long>();
        for (JsonElement e : arr(u, "bloques")) ids.add(e.getAsLong());
        for (JsonObject p : puntosDe(u)) for (JsonElement e : arr(p, "bloque")) ids.add(e.getAsLong());
        return ids;
    }

    /** Copies the listed fields; missing texts become "", numbers 0, arrays []. */
    private static JsonObject copia(JsonObject o, String textos, String numeros, String arreglos) {
        JsonObject r = new JsonObject();
        for (String k : numeros.split(",")) if (!k.isEmpty()) r.addProperty(k, num(o, k));
        for (String k : textos.split(",")) if (!k.isEmpty()) r.addProperty(k, str(o, k));
        for (String k : arreglos.split(",")) if (!k.isEmpty()) r.add(k, arr(o, k));
        return r;
    }

    private static JsonObject porId(JsonArray a, long id) {
        for (JsonElement e : a) if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static String nvl(String s) { return s == null ? "" : s; }

    @SuppressWarnings("deprecation")
    private static JsonObject json(byte[] cuerpo) {
        try {
            JsonElement e = new JsonParser().parse(new String(cuerpo, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> parametros(String query) {
        Map<String, String> r = new HashMap<String, String>();
        if (query == null) return r;
        try {
            for (String par : query.split("&")) {
                if (par.isEmpty()) continue;
                int i = par.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? par : par.substring(0, i), "UTF-8");
                r.put(k, i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return r;
    }

    private static byte[] leer(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
