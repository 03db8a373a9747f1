/*
 * One-method listener that receives a single response string.
 */
package mx.com.quarano.playbook.callback;

public interface CallBackScanner {
    public void callback(String response);
}
