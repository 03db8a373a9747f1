/*
 * Tests the sign-in screen against the local server. signIn builds the activity, fills in both
 * fields, clicks enter and runs the looper until the activity finishes or the message view has
 * text, then returns the activity for inspection. The tests cover a successful sign-in, a wrong
 * password, an already open session and a sign-in with the server stopped.
 */
package mx.com.quarano.playbook;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends PruebaBase {

    private LoginActivity signIn(String usuario, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.usuario)).setText(usuario);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.entrar).performClick();
        TextView mensaje = login.findViewById(R.id.mensaje);
        // Either outcome ends the wait: the activity finishes on success, or the message view gets
        // text on failure.
        espera(() -> login.isFinishing() || mensaje.length() > 0);
        return login;
    }

    @Test
    public void signingInOpensTheMainScreenWithTheDashboard() throws Exception {
        LoginActivity login = signIn("ana", "ana123");

        Intent siguiente = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
        // Building MainActivity from the captured intent checks that it opens on the dashboard.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, siguiente).setup().get();
        assertTrue(main.getFragmentActual() instanceof DashboardFragment);
    }

    @Test
    public void wrongPasswordStaysOnSignInAndShowsTheServersMessage() throws Exception {
        LoginActivity login = signIn("ana", "otra");

        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Usuario o contraseña incorrectos.",
                ((TextView) login.findViewById(R.id.mensaje)).getText().toString());
    }

    @Test
    public void openSessionSkipsTheFormAndStoredUserSignsInOffline() throws Exception {
        signIn("ana", "ana123");

        // A fresh sign-in screen built while a session is open finishes at once and starts the
        // main screen.
        LoginActivity abierta = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(abierta.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(abierta).getNextStartedActivity().getComponent().getClassName());

        // With the server stopped and the session flag cleared, signing in with the stored user's
        // email still succeeds, relying on what the first sign-in stored.
        servidor.detener();
        sesion().setInSession(false);
        assertTrue(signIn("ana@opem.mx", "ana123").isFinishing());
    }
}
