/*
 * Plain mutable data holder: each private field has a matching getter and setter that read or
 * overwrite it directly, with no validation, defaults or derived values. An instance made with the
 * implicit no-argument constructor and filled by setters holds exactly what was last set, and 0 or
 * null for anything never set.
 */
package mx.com.quarano.playbook.model;

public class Accion {

  private long id;
  private String descripcion;
  private int orden;
  /**
   * Same type as Actividad's id; nothing here checks that a matching record exists.
   */
  private long actividad_id;
  private String tipo_id;
  /**
   * Kept as an int, not a boolean, and no setter checks its range, so any int value is stored as
   * given.
   */
  private int requerido;
  private String hint;
  private String agrupacion;
  private String default_value;
  /**
   * The limit and default values are held as text; nothing here parses them or checks that
   * min_value is below max_value.
   */
  private String max_value;
  private String min_value;
  private String default_value_1;
  private String default_value_2;


  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getDescripcion() {
    return descripcion;
  }

  public void setDescripcion(String descripcion) {
    this.descripcion = descripcion;
  }

  public int getOrden() {
    return orden;
  }

  public void setOrden(int orden) {
    this.orden = orden;
  }

  public long getActividad_id() {
    return actividad_id;
  }

  public void setActividad_id(long actividad_id) {
    this.actividad_id = actividad_id;
  }

  public String getTipo_id() {
    return tipo_id;
  }

  public void setTipo_id(String tipo_id) {
    this.tipo_id = tipo_id;
  }

  public int getRequerido() {
    return requerido;
  }

  public void setRequerido(int requerido) {
    this.requerido = requerido;
  }

  public String getHint() {
    return hint;
  }

  public void setHint(String hint) {
    this.hint = hint;
  }

  public String getAgrupacion() {
    return agrupacion;
  }

  public void setAgrupacion(String agrupacion) {
    this.agrupacion = agrupacion;
  }

  public String getDefault_value() {
    return default_value;
  }

  public void setDefault_value(String default_value) {
    this.default_value = default_value;
  }

  public String getMax_value() {
    return max_value;
  }

  public void setMax_value(String max_value) {
    this.max_value = max_value;
  }

  public String getMin_value() {
    return min_value;
  }

  public void setMin_value(String min_value) {
    this.min_value = min_value;
  }

  public String getDefault_value_1() {
    return default_value_1;
  }

  public void setDefault_value_1(String default_value_1) {
    this.default_value_1 = default_value_1;
  }

  public String getDefault_value_2() {
    return default_value_2;
  }

  public void setDefault_value_2(String default_value_2) {
    this.default_value_2 = default_value_2;
  }
}
