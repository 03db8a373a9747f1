/*
 * Two private Strings, no accessors; only reflection can reach them.
 */
package mx.com.quarano.playbook.model;

public class RecibeGPSResponse {
  private String status;
  private String mensaje;
}
