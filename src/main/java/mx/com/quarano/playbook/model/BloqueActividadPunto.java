/*
 * Like BloqueActividad, pairs two long ids with an int orden through plain getters and setters;
 * nothing here sorts by orden, keeps it unique or rejects zero ids.
 */
package mx.com.quarano.playbook.model;

public class BloqueActividadPunto {

  private long bloque_actividad_id;
  private long punto_id;
  private int orden;

  public long getPunto_id() {
    return punto_id;
  }

  public void setPunto_id(long punto_id) {
    this.punto_id = punto_id;
  }


  public long getBloque_actividad_id() {
    return bloque_actividad_id;
  }

  public void setBloque_actividad_id(long bloque_actividad_id) {
    this.bloque_actividad_id = bloque_actividad_id;
  }

  public int getOrden() {
    return orden;
  }

  public void setOrden(int orden) {
    this.orden = orden;
  }
}
