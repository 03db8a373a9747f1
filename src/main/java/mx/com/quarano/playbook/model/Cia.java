/*
 * Plain data holder for a company record: id, code, name, logo, creation text, an int enabled flag
 * and an analytics id. Each field has a getter and a setter, and there is no other logic.
 */
package mx.com.quarano.playbook.model;

public class Cia {

    private long id;
    private String codigo;
    private String nombre;
    private String logo;
    private String creacion;
    /**
     * This flag is an int, not a boolean, as are the other flags in these model classes. No range
     * is checked.
     */
    private int habilitado;
    private String id_analytics;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCreacion() {
        return creacion;
    }

    public void setCreacion(String creacion) {
        this.creacion = creacion;
    }

    public int getHabilitado() {
        return habilitado;
    }

    public void setHabilitado(int habilitado) {
        this.habilitado = habilitado;
    }

    public String getId_analytics() {
        return id_analytics;
    }

    public void setId_analytics(String id_analytics) {
        this.id_analytics = id_analytics;
    }
}
