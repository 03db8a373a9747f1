/*
 * Holds a block: id, description, start and end as text, an int enabled flag, and its agenda
 * entries. The test builds one with an id, an end and a list of entries, and hands it to
 * AgendaDAO.insertAgenda.
 */
package mx.com.quarano.playbook.model;

import java.util.List;

public class Bloque {

    private long id;
    private String descripcion;
    private String inicio;
    private String fin;
    private int habilitado;
    /**
     * setAgenda stores the caller's list by reference without copying it. Later changes to that
     * list are therefore visible through getAgenda.
     */
    private List<Agenda> agenda;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getInicio() {
        return inicio;
    }

    public void setInicio(String inicio) {
        this.inicio = inicio;
    }

    public String getFin() {
        return fin;
    }

    public void setFin(String fin) {
        this.fin = fin;
    }

    public int getHabilitado() {
        return habilitado;
    }

    public void setHabilitado(int habilitado) {
        this.habilitado = habilitado;
    }

    public List<Agenda> getAgenda() {
        return agenda;
    }

    public void setAgenda(List<Agenda> agenda) {
        this.agenda = agenda;
    }
}
