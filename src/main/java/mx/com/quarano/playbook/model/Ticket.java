/*
 * Mutable record with one plain getter and setter per private field; no setter validates, converts
 * or copies anything, so each getter returns exactly the last value set, or 0 or null if none was.
 */
package mx.com.quarano.playbook.model;

public class Ticket {

    private long id;
    private long cia_id;
    /**
     * These long ids are stored as given with no range check; an unset one reads 0.
     */
    private long punto_id;
    private String codigo;
    private long actividad_id;
    private long bloque_id;
    /**
     * altitud, latitud, longitud and the fecha fields are plain Strings, so no number parsing,
     * range or date format is enforced; a latitud of "abc" is kept and returned unchanged.
     */
    private String altitud;
    private String fecha_realizo;
    private String latitud;
    private String longitud;
    /**
     * usuario_id is a String here, while Usuario keeps its ids as long, so matching the two needs
     * a conversion.
     */
    private String usuario_id;
    private String fecha_sinc;
    /**
     * Both ints accept any value; nothing restricts sincronizado to 0 and 1 or ties it to
     * fecha_sinc.
     */
    private int id_estatus;
    private int sincronizado;
    /**
     * Holds one String as a whole; nothing here builds or parses it, and it stays null until
     * setRequest is called.
     */
    private String request;

public long getId()
{
        return id;
        }

public void setId(long id)
        {
        this.id=id;
        }

public long getCia_id()
        {
        return cia_id;
        }

public void setCia_id(long cia_id)
        {
        this.cia_id=cia_id;
        }

public long getPunto_id()
        {
        return punto_id;
        }

public void setPunto_id(long punto_id)
        {
        this.punto_id=punto_id;
        }

public String getCodigo()
        {
        return codigo;
        }

public void setCodigo(String codigo)
        {
        this.codigo=codigo;
        }

public long getActividad_id()
        {
        return actividad_id;
        }

public void setActividad_id(long actividad_id)
        {
        this.actividad_id=actividad_id;
        }

public long getBloque_id()
        {
        return bloque_id;
        }

public void setBloque_id(long bloque_id)
        {
        this.bloque_id=bloque_id;
        }

public String getFecha_realizo()
        {
        return fecha_realizo;
        }

public void setFecha_realizo(String fecha_realizo)
        {
        this.fecha_realizo=fecha_realizo;
        }

public String getLatitud()
        {
        return latitud;
        }

public void setLatitud(String latitud)
        {
        this.latitud=latitud;
        }

public String getLongitud()
        {
        return longitud;
        }

public void setLongitud(String longitud)
        {
        this.longitud=longitud;
        }

public String getUsuario_id()
        {
        return usuario_id;
        }

public void setUsuario_id(String usuario_id)
        {
        this.usuario_id=usuario_id;
        }

public String getAltitud()
        {
        return altitud;
        }

public void setAltitud(String altitud)
        {
        this.altitud=altitud;
        }

public String getFecha_sinc()
        {
        return fecha_sinc;
        }

public void setFecha_sinc(String fecha_sinc)
        {
        this.fecha_sinc=fecha_sinc;
        }

public int getId_estatus()
        {
        return id_estatus;
        }

public void setId_estatus(int id_estatus)
        {
        this.id_estatus=id_estatus;
        }

public int getSincronizado()
        {
        return sincronizado;
        }

public void setSincronizado(int sincronizado)
        {
        this.sincronizado=sincronizado;
        }

  public String getRequest() {
    return request;
  }

  public void setRequest(String request) {
    this.request = request;
  }
}
