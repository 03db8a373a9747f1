/*
 * Declares an empty class with no fields or methods.
 */
package mx.com.quarano.playbook.ws;

public class RecibeGPSService {
}
