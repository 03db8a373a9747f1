/*
 * Runs a full sync as a chain of three services, each started from the previous one's callback:
 * login, then the points download, then the activities download. A failed login stops the chain
 * and reports login's result. Otherwise only the activities result reaches callbackService.
 */
package mx.com.quarano.playbook.ws;

import android.content.Context;
import android.util.Log;

import mx.com.quarano.playbook.SessionBean;
import mx.com.quarano.playbook.callback.CallbackService;
import mx.com.quarano.playbook.model.LoginRequest;

public class SincronizacionService {

    private static final String TAG = "SincronizacionService";

    private final CallbackService callbackService;

    SessionBean session;

    public SincronizacionService(CallbackService callbackService, SessionBean session) {
        this.callbackService = callbackService;
        this.session = session;
    }

    public void sincrinizacion(final Context context, final boolean isPlan, final boolean isActividades, final boolean isDatos) {

        Log.i(TAG, "callback --> LoginServiceFile");

        LoginService loginService = new LoginService(new CallbackService() {

            @Override
            public void callback(String result, String mensaje) {

                // Without the user's data the points and activities are not asked for.
                if (!"OK".equals(result)) {
                    callbackService.callback(result, mensaje);
                    return;
                }

                Log.i(TAG, "callback --> PuntosServiceFile");

                PuntosService puntosService = new PuntosService(context, new CallbackService() {

                    @Override
                    public void callback(String result, String mensaje) {

                        // The points result is ignored here: even a "NO" from PuntosService still
                        // starts ActividadesService, so the caller sees only the activities
                        // outcome.
                        Log.i(TAG, "callback --> ActividadesServiceFile");

                        ActividadesService actividadesService = new ActividadesService(new CallbackService() {
                            @Override
                            public void callback(String result, String mensaje) {
                                callbackService.callback(result, mensaje);
                            }
                        });

                        actividadesService.getActividades(context, session.getUserName(), session);

                    }
                });

                puntosService.getPuntos(session.getUserName(), session);
            }
        });

        // Only the session's user name goes into the login request. Nothing runs until getLogin is
        // called, after all the callbacks are wired.
        LoginRequest req = new LoginRequest();
        req.setUsuario(session.getUserName());

        loginService.getLogin(context, req, session);

    }

}
