/*
 * Completion signal: Async passes true on error or empty list, and false after the last item.
 */
package mx.com.quarano.playbook.callback;

public interface CallbackOut {
    public void callbackFunction( boolean error );
}
