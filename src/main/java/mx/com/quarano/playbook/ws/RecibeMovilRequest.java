/*
 * Holds a request payload of a user name, a block id and a list of Agenda events, with plain
 * getters and setters that do no checks.
 */
package mx.com.quarano.playbook.ws;

import java.util.List;

import mx.com.quarano.playbook.model.Agenda;

public class RecibeMovilRequest {

    private String user;
    /**
     * This is a primitive long, so an unset block reads as 0, not null.
     */
    private long bloque;
    private List<Agenda> eventos;

    public List<Agenda> getEventos() {
        return eventos;
    }

    public void setEventos(List<Agenda> eventos) {
        this.eventos = eventos;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }


    public long getBloque() {
        return bloque;
    }

    public void setBloque(long bloque) {
        this.bloque = bloque;
    }
}
