/*
 * Mutable data holder with one getter and setter per private field and no logic; until a setter
 * runs, the long and int fields read 0 and the String fields read null.
 */
package mx.com.quarano.playbook.model;

public class Actividad
{

    private long id;
    /**
     * Held as a long, like the cia_id of Ticket and Usuario; the class stores it but never looks
     * it up.
     */
    private long cia_id;
    private String descripcion;
    private int orden;
    /**
     * These int fields accept any value; no setter narrows them to 0 or 1 or checks them against
     * each other.
     */
    private int visible;
    private int habilitado;
    private int localzacion;
    private String alias;
    /**
     * An int like the fields above, stored as given with no bounds.
     */
    private int flujo_de_pantalla;


    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public long getCia_id()
    {
        return cia_id;
    }

    public void setCia_id(long cia_id)
    {
        this.cia_id = cia_id;
    }

    public String getDescripcion()
    {
        return descripcion;
    }

    public void setDescripcion(String descripcion)
    {
        this.descripcion = descripcion;
    }

    public int getHabilitado()
    {
        return habilitado;
    }

    public void setHabilitado(int habilitado)
    {
        this.habilitado = habilitado;
    }

    public int getLocalzacion()
    {
        return localzacion;
    }

    public void setLocalzacion(int localzacion)
    {
        this.localzacion = localzacion;
    }

    public int getOrden()
    {
        return orden;
    }

    public void setOrden(int orden)
    {
        this.orden = orden;
    }

    public String getAlias()
    {
        return alias;
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    public int getFlujo_de_pantalla()
    {
        return flujo_de_pantalla;
    }

    public void setFlujo_de_pantalla(int flujo_de_pantalla)
    {
        this.flujo_de_pantalla = flujo_de_pantalla;
    }

    public int getVisible()
    {
        return visible;
    }

    public void setVisible(int visible)
    {
        this.visible = visible;
    }


}
