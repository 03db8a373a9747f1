/*
 * Handles sign-in. onCreate goes straight to the main screen when the shared SessionBean already
 * reports a session. Otherwise it wires the button to entrar. entrar builds a LoginRequest from
 * the two fields and passes it, together with the session, to LoginService. The service callback
 * opens the main screen when the result is "OK" and otherwise shows the service's message.
 * abrePrincipal finishes this activity, so Back does not lead to the login form.
 */
package mx.com.quarano.playbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import mx.com.quarano.playbook.callback.CallbackService;
import mx.com.quarano.playbook.model.LoginRequest;
import mx.com.quarano.playbook.ws.LoginService;

/**
 * Pantalla de inicio: inicia sesion con LoginService y abre la pantalla principal.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    EditText usuario;
    EditText password;
    TextView mensaje;

    /**
     * The cast works only because the app's Application object is a SessionBean. Any other
     * Application class throws ClassCastException here.
     */
    SessionBean session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = (SessionBean) getApplication();

        // Con la sesion ya iniciada se pasa directo a la pantalla principal.
        if (session.isInSession()) {
            abrePrincipal();
            // Returning before setContentView leaves the view fields null. This is fine because
            // the activity has already called finish.
            return;
        }

        setContentView(R.layout.activity_login);

        usuario = (EditText) findViewById(R.id.usuario);
        password = (EditText) findViewById(R.id.password);
        mensaje = (TextView) findViewById(R.id.mensaje);

        Button entrar = (Button) findViewById(R.id.entrar);
        entrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entrar();
            }
        });
    }

    public void entrar() {
        // Clears the previous error before each new attempt.
        mensaje.setText("");

        LoginRequest loginRequest = new LoginRequest();
        // The username is trimmed, but the password is sent exactly as typed, so leading or
        // trailing spaces count.
        loginRequest.setUsuario(usuario.getText().toString().trim());
        loginRequest.setPassword(password.getText().toString());

        LoginService loginService = new LoginService(new CallbackService() {
            @Override
            public void callback(String result, String mensajeServicio) {
                // Only the exact string "OK" counts as success. Any other result, including null,
                // shows mensajeServicio instead.
                if ("OK".equals(result)) {
                    abrePrincipal();
                } else {
                    mensaje.setText(mensajeServicio);
                }
            }
        });
        loginService.login(this, loginRequest, session);
    }

    private void abrePrincipal() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the login screen from the back stack.
        finish();
    }
}
