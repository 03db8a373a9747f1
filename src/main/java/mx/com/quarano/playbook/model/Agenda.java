/*
 * Holds one agenda entry: id, block id, point code, start and end as text, and the all-day and
 * priority flags as ints. It implements Serializable because ListaAgendasFragment stores lists of
 * Agenda in fragment arguments.
 */
package mx.com.quarano.playbook.model;

import java.io.Serializable;

public class Agenda implements Serializable {

    private long id;
    private long id_bloque;
    /**
     * Kept as text. ListaAgendasFragment parses it with the pattern yyyy-MM-dd HH:mm and also
     * copies it unchanged into Punto.hora.
     */
    private String start;
    private String end;
    private int allDay;
    private int prioritario;
    /**
     * Used as the key for PuntoDAO.selectPuntoPorCodigo. An agenda whose code finds no point is
     * left off the plan page.
     */
    private String codigo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId_bloque() {
        return id_bloque;
    }

    public void setId_bloque(long id_bloque) {
        this.id_bloque = id_bloque;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getAllDay() {
        return allDay;
    }

    public void setAllDay(int allDay) {
        this.allDay = allDay;
    }

    public int getPrioritario() {
        return prioritario;
    }

    public void setPrioritario(int prioritario) {
        this.prioritario = prioritario;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}
