/*
 * Plain holder for one option of an action. It has its own id, the owning action's id, a
 * description, a value and accion_siguiente, with getters and setters and no logic.
 */
package mx.com.quarano.playbook.model;

public class Opcion {

    private long id;
    private long accion_id;
    private String descripcion;
    private String valor;
    /**
     * This is an int, unlike the two long id fields of the class.
     */
    private int accion_siguiente;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAccion_id() {
        return accion_id;
    }

    public void setAccion_id(long accion_id) {
        this.accion_id = accion_id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public int getAccion_siguiente() {
        return accion_siguiente;
    }

    public void setAccion_siguiente(int accion_siguiente) {
        this.accion_siguiente = accion_siguiente;
    }
}
