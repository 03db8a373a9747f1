/*
 * Listener with a type string and callback overloads for text, a Bitmap, or a title with a
 * notification.
 */
package mx.com.quarano.playbook.callback;

import android.graphics.Bitmap;

public interface Callback {
    String getTipo();
    void callbackFunction(String response);
    void callbackFunction(Bitmap photo);
    void callbackFunction(String titulo, String notification);
}
