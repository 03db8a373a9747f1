/*
 * Plain notification record with an id, a title, a message, a creation time, a status, a channel,
 * a type and a read marker. Every field except the id is a String, and each has a plain getter and
 * setter.
 */
package mx.com.quarano.playbook.model;

public class Notificacion {

    private long id;
    private String titulo;
    private String mensaje;
    private String creacion;
    private String status;
    private String canal;
    private String tipo;
    /**
     * Kept as text rather than a boolean, so reading it means comparing strings.
     */
    private String leido;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getCreacion() {
        return creacion;
    }

    public void setCreacion(String creacion) {
        this.creacion = creacion;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCanal() {
        return canal;
    }

    public void setCanal(String canal) {
        this.canal = canal;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getLeido() {
        return leido;
    }

    public void setLeido(String leido) {
        this.leido = leido;
    }
}
