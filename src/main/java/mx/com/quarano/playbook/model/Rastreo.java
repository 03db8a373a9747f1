/*
 * Holds one tracking record: user, date, time, coordinates, tipo, velocidad, direccion, pila,
 * senal, satelites, idLista, enviado, timestamp and address. Everything is set once through the
 * constructor and afterwards only read through getters, since there are no setters. Most values
 * are Strings, so any parsing is left to whoever reads them.
 */
package mx.com.quarano.playbook.model;

public class Rastreo {

    private int id;
    private Usuario usuario;
    private String fecha;
    private String hora;
    private String latitud;
    private String longitud;
    private String altitud;
    private String tipo;
    private String velocidad;
    private String direccion;
    private String pila;
    private String senal;
    private String satelites;
    private String idLista;
    private int enviado;
    private long timeStamp;
    private String address;

    /**
     * Takes seventeen arguments in a fixed order, many of them adjacent Strings. Swapping latitud
     * and longitud, for example, still compiles and stores the wrong values. Each argument is
     * stored exactly as given without validation, and usuario is kept by reference.
     */
    public Rastreo(int id, Usuario usuario, String fecha, String hora, String latitud, String longitud, String altitud, String tipo, String velocidad, String direccion, String pila, String senal, String satelites, String idLista, int enviado, long timeStamp, String address) {
        this.id = id;
        this.usuario = usuario;
        this.fecha = fecha;
        this.hora = hora;
        this.latitud = latitud;
        this.longitud = longitud;
        this.altitud = altitud;
        this.tipo = tipo;
        this.velocidad = velocidad;
        this.direccion = direccion;
        this.pila = pila;
        this.senal = senal;
        this.satelites = satelites;
        this.idLista = idLista;
        this.enviado = enviado;
        this.timeStamp = timeStamp;
        this.address = address;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public String getFecha() {
        return fecha;
    }

    public String getHora() {
        return hora;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getAltitud() {
        return altitud;
    }

    public String getTipo() {
        return tipo;
    }

    public String getVelocidad() {
        return velocidad;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getPila() {
        return pila;
    }

    public String getSenal() {
        return senal;
    }

    public String getSatelites() {
        return satelites;
    }

    public String getIdLista() {
        return idLista;
    }

    public int getEnviado() {
        return enviado;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getAddress() {
        return address;
    }
}
