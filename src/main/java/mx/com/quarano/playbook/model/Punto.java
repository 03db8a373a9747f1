/*
 * Holds a point record: location, address, contact, user and int flags as stored. It also has four
 * extra fields that are set per agenda entry: idAgenda, hora, prioritario and fecha. The natural
 * order compares fecha and then codigo, with nulls last in both. ListaAgendasFragment relies on
 * that order through Collections.sort. prioritario and fecha have setters only, so they are read
 * only inside this class, by compareTo.
 */
package mx.com.quarano.playbook.model;

import java.util.Date;

public class Punto implements Comparable<Punto> {

    private long id;
    private long cia_id;
    private String codigo;
    private String descripcion;
    /**
     * Coordinates are kept as strings and must be parsed before any numeric use.
     */
    private String latitud;
    private String longitud;
    private String altitud;
    private String creacion;
    private String pais;
    private String estado;
    private String ciudad;
    private String colonia;
    private String calle;
    private String exterior;
    private String interior;
    private String codigo_postal;
    private String nombre_contacto;
    private String usuario;
    /**
     * habilitado, estatus and es_nuevo are int flags whose values are never checked here.
     */
    private int habilitado;
    private int estatus;
    private int es_nuevo;

    // Not stored in the Punto table: filled from the Agenda row the point is shown for.
    private long idAgenda = 0L;
    /**
     * Copied verbatim from Agenda.start by ListaAgendasFragment and not reformatted. It stays null
     * for a point never tied to an agenda entry.
     */
    private String hora;
    private int prioritario;
    /**
     * Stays null when the agenda start fails to parse or was never set. compareTo then places the
     * point after every dated one.
     */
    private Date fecha;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCia_id() {
        return cia_id;
    }

    public void setCia_id(long cia_id) {
        this.cia_id = cia_id;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public String getAltitud() {
        return altitud;
    }

    public void setAltitud(String altitud) {
        this.altitud = altitud;
    }

    public String getCreacion() {
        return creacion;
    }

    public void setCreacion(String creacion) {
        this.creacion = creacion;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getColonia() {
        return colonia;
    }

    public void setColonia(String colonia) {
        this.colonia = colonia;
    }

    public String getCalle() {
        return calle;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public String getExterior() {
        return exterior;
    }

    public void setExterior(String exterior) {
        this.exterior = exterior;
    }

    public String getInterior() {
        return interior;
    }

    public void setInterior(String interior) {
        this.interior = interior;
    }

    public String getCodigo_postal() {
        return codigo_postal;
    }

    public void setCodigo_postal(String codigo_postal) {
        this.codigo_postal = codigo_postal;
    }

    public String getNombre_contacto() {
        return nombre_contacto;
    }

    public void setNombre_contacto(String nombre_contacto) {
        this.nombre_contacto = nombre_contacto;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public int getHabilitado() {
        return habilitado;
    }

    public void setHabilitado(int habilitado) {
        this.habilitado = habilitado;
    }

    public int getEstatus() {
        return estatus;
    }

    public void setEstatus(int estatus) {
        this.estatus = estatus;
    }

    public int getEs_nuevo() {
        return es_nuevo;
    }

    public void setEs_nuevo(int es_nuevo) {
        this.es_nuevo = es_nuevo;
    }

    /**
     * Stays 0 until setIdAgenda is called.
     */
    public long getIdAgenda() {
        return idAgenda;
    }

    public void setIdAgenda(long idAgenda) {
        this.idAgenda = idAgenda;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public void setPrioritario(int prioritario) {
        this.prioritario = prioritario;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    /**
     * Natural order: by fecha, with a null fecha after any non-null one, then by codigo, with a
     * null codigo after any non-null one.
     */
    @Override
    public int compareTo(Punto otro) {
        // Here is a worked example. Points A (fecha 10:00, codigo PT-003) and B (fecha 10:00,
        // codigo PT-001) tie on fecha, and "PT-003".compareTo("PT-001") is positive, so B sorts
        // first. A point C with a null fecha gets 1 against either and goes last. Distinct points
        // with equal fecha and codigo return 0 and keep their list order, because Collections.sort
        // is stable. otro must not be null.
        int resultado = compareNullsLast(fecha, otro.fecha);
        if (resultado != 0) {
            return resultado;
        }
        return compareNullsLast(codigo, otro.codigo);
    }

    /**
     * Returns 0 when both values are null, 1 when only a is null, -1 when only b is null, and
     * otherwise the natural order. Dates compare chronologically. Strings compare
     * lexicographically by character, so "PT-10" sorts before "PT-9".
     */
    private static <T extends Comparable<? super T>> int compareNullsLast(T a, T b) {
        if (a == null) {
            return b == null ? 0 : 1;
        }
        if (b == null) {
            return -1;
        }
        return a.compareTo(b);
    }
}
