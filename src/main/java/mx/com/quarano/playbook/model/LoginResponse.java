/*
 * Declares no fields or methods, so instances carry no data.
 */
package mx.com.quarano.playbook.model;

public class LoginResponse
{
}
