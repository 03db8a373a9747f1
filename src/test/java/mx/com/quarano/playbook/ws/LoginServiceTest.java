/*
 * Drives LoginService against the test server and Robolectric's shadowed Android services. A good
 * login stores the session, the user's credentials, the points and the links from points to
 * activities. A wrong password relays the server's ERROR and message and stores no points. No
 * network, a refused phone-state permission, or a reply missing a user field each give NO. login
 * records both result and message while getLogin records only the result, which is why the
 * expected lists differ in length.
 */
package mx.com.quarano.playbook.ws;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.PruebaBase;
import mx.com.quarano.playbook.callback.CallbackService;
import mx.com.quarano.playbook.dao.ActividadDAO;
import mx.com.quarano.playbook.dao.BloqueActividadDAO;
import mx.com.quarano.playbook.dao.BloqueActividadPuntoDAO;
import mx.com.quarano.playbook.dao.PuntoDAO;
import mx.com.quarano.playbook.dao.UsuarioDAO;
import mx.com.quarano.playbook.model.Actividad;
import mx.com.quarano.playbook.model.LoginRequest;
import mx.com.quarano.playbook.model.Punto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginServiceTest extends PruebaBase {

    /**
     * Shared by both helpers; tests clear it between a login and a getLogin so that the second
     * answer is checked on its own.
     */
    private final List<String> respuestas = new ArrayList<>();

    /**
     * Posts the credentials and waits for the callback, which appends two entries, result first
     * and message second.
     */
    private void login(String usuario, String password) throws Exception {
        LoginRequest req = new LoginRequest();
        req.setUsuario(usuario);
        req.setPassword(password);
        new LoginService(new CallbackService() {
            @Override
            public void callback(String result, String mensaje) {
                respuestas.add(result);
                respuestas.add(mensaje);
            }
        }).login(RuntimeEnvironment.getApplication(), req, sesion());
        espera(() -> !respuestas.isEmpty());
    }

    /**
     * Requests the login data for ana with no password set; its callback appends just the status.
     */
    private void getLogin() throws Exception {
        LoginRequest req = new LoginRequest();
        req.setUsuario("ana");
        new LoginService((result, mensaje) -> respuestas.add(result)).getLogin(RuntimeEnvironment.getApplication(), req, sesion());
        espera(() -> !respuestas.isEmpty());
    }

    @Test
    public void loginStoresUserSessionPointsAndActivities() throws Exception {
        login("ana@opem.mx", "ana123");

        assertEquals("OK", respuestas.get(0));
        assertTrue(sesion().isInSession());
        assertEquals("ana", sesion().getUserName());
        // The credentials are stored locally, so the same email and password validate against the
        // local user table.
        assertNotNull(UsuarioDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).validaUsuario("ana@opem.mx", "ana123"));
        List<Punto> puntos = PuntoDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).selectPuntos();
        assertEquals(4, puntos.size());
        assertEquals("PT-001", puntos.get(0).getCodigo());
        Context app = RuntimeEnvironment.getApplication();
        // Chains point 1 to its block links, then to the activities of those blocks, then to the
        // activities themselves; point 1 ends with two.
        List<Actividad> actividades = ActividadDAO.obtenerInstancia(app).selectActidades(
                BloqueActividadDAO.obtenerInstancia(app).selectBloqueActividadActividad(
                        BloqueActividadPuntoDAO.obtenerInstancia(app).selectBloquePunto(1)), 1);
        assertEquals(2, actividades.size());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        login("ana@opem.mx", "mala");

        assertEquals("ERROR", respuestas.get(0));
        assertEquals("Usuario o contraseña incorrectos.", respuestas.get(1));
        assertFalse(sesion().isInSession());
        // A refused login leaves the points table empty.
        assertEquals(0, PuntoDAO.obtenerInstancia(RuntimeEnvironment.getApplication()).countPuntos());
    }

    @Test
    public void withoutNetworkTheAppsOwnMessageIsGiven() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric now reports no active network, so the answer is the app's own message rather
        // than a server reply.
        shadowOf(cm).setActiveNetworkInfo(null);

        login("ana", "ana123");

        assertEquals("NO", respuestas.get(0));
        assertEquals("Estimado usuario necesita una conexión a internet para continuar. ", respuestas.get(1));
    }

    @Test
    public void aRefusedDeviceIdReadAnswersNoToLoginAndGetLogin() throws Exception {
        // Denies the phone-state permission so reading the device id fails, and both login and
        // getLogin then answer NO.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);

        login("ana", "ana123");
        assertEquals(List.of("NO", "Estimado usuario favor de intentarlo mas tarde. "), respuestas);
        respuestas.clear();
        getLogin();
        assertEquals(List.of("NO"), respuestas);
    }

    @Test
    public void anAnswerMissingAFieldAnswersNoToLoginAndGetLogin() throws Exception {
        // Copies the stub data with the first user's usuariotipo removed and serves the copy in
        // place of the stopped server.
        JSONObject datos = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/datos.json")), "UTF-8"));
        datos.getJSONArray("usuarios").getJSONObject(0).remove("usuariotipo");
        File archivo = File.createTempFile("datos", ".json");
        Files.write(archivo.toPath(), datos.toString().getBytes("UTF-8"));
        servidor.detener();
        sirve(archivo);

        login("ana", "ana123");
        assertEquals("NO", respuestas.get(0));
        // The incomplete reply leaves no session open.
        assertFalse(sesion().isInSession());
        respuestas.clear();
        getLogin();
        assertEquals(List.of("NO"), respuestas);
    }
}
