/*
 * Carries the credentials sent by LoginService. LoginActivity fills usuario trimmed and password
 * as typed.
 */
package mx.com.quarano.playbook.model;

public class LoginRequest {

    private String usuario;
    private String password;

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
