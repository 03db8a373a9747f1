/*
 * Holds a pair of long ids and an int orden, each read and written through plain accessors with no
 * checks; duplicate or zero ids are stored unchanged.
 */
package mx.com.quarano.playbook.model;

public class BloqueActividad {

  private long bloque_id;
  private long actividad_id;
  private int orden;


  public long getBloque_id() {
    return bloque_id;
  }

  public void setBloque_id(long bloque_id) {
    this.bloque_id = bloque_id;
  }

  public long getActividad_id() {
    return actividad_id;
  }

  public void setActividad_id(long actividad_id) {
    this.actividad_id = actividad_id;
  }

  public int getOrden() {
    return orden;
  }

  public void setOrden(int orden) {
    this.orden = orden;
  }
}
