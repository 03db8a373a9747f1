/*
 * Step for Async.eachSeries: handle one DetalleTicket, then report through the given CallbackOut.
 */
package mx.com.quarano.playbook.callback;

import mx.com.quarano.playbook.model.DetalleTicket;

public interface CallbackItem {
    public void callbackFunction( DetalleTicket item, CallbackOut callback );
}
