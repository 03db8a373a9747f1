/*
 * Title-and-notification listener; PuntosAdapter calls it with empty strings after saving an
 * agenda hour.
 */
package mx.com.quarano.playbook.callback;

public interface CallbackService {

    public void callback(String title, String notification);
}
