/*
 * Request body that carries only a point id, as a long.
 */
package mx.com.quarano.playbook.model;

public class TicketRequest {

    private long punto;

    public long getPunto() {
        return punto;
    }

    public void setPunto(long punto) {
        this.punto = punto;
    }
}
