/*
 * Eight package-private String fields with no accessors, declared together.
 */
package mx.com.quarano.playbook.model;

public class RecibeGPSRequest {

  String user, tipo, fecha, latitud, longitud, altitud, velocidad, bateria;

}
