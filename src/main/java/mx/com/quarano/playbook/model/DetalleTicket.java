/*
 * Plain holder of two long ids, a String respuesta and an int sincronizado, each with an unchecked
 * getter and setter.
 */
package mx.com.quarano.playbook.model;

public class DetalleTicket {

    /**
     * Same type as Ticket's id; this class stores the value but never resolves it to a Ticket.
     */
    private long idTicket;
    private long accion;
    private String respuesta;
    private int sincronizado;

    public long getIdTicket() {
        return idTicket;
    }

    public void setIdTicket(long idTicket) {
        this.idTicket = idTicket;
    }

    public int getSincronizado() {
        return sincronizado;
    }

    public void setSincronizado(int sincronizado) {
        this.sincronizado = sincronizado;
    }

    public long getAccion() {
        return accion;
    }

    public void setAccion(long accion) {
        this.accion = accion;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }


}
