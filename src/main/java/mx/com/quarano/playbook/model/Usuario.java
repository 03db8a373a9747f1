/*
 * Mutable record filled either all at once through the fifteen-argument constructor or field by
 * field through setters after the no-argument constructor. Accessors only read or overwrite
 * fields, with no validation or transformation.
 */
package mx.com.quarano.playbook.model;

public class Usuario {

    /**
     * user_id and id are separate long fields; each setter writes only its own field, so setting
     * one never updates the other.
     */
    private long user_id;
    private long id;
    private long cia_id;
    private long perfil_id;
    private long usuario_tipo_id;
    private String telefono;
    /**
     * Stores whatever String is passed, as is; getPasssword returns that same reference.
     */
    private String passsword;
    /**
     * An int with no range check, so values other than 0 and 1 are kept as given.
     */
    private int habilitado;
    private String device_model;
    private String device_so;
    private String version_app;
    private String token_cloud;
    /**
     * last_login is a String, so no date format is enforced on it.
     */
    private String last_login;
    private String userName;
    private String correo;

    /**
     * Parameters run in a different order from the field declarations: id, cia_id, perfil_id and
     * only then user_id, so four adjacent long arguments are easy to swap unnoticed. For example,
     * Usuario(1, 2, 3, 4, 5, ...) sets id 1, cia_id 2, perfil_id 3, user_id 4 and usuario_tipo_id
     * 5.
     */
    public Usuario(long id, long cia_id, long perfil_id, long user_id, long usuario_tipo_id, String telefono, String passsword, int habilitado, String device_model, String device_so, String version_app, String token_cloud, String last_login, String userName, String correo) {
        this.id = id;
        this.cia_id = cia_id;
        this.perfil_id = perfil_id;
        this.user_id = user_id;
        this.usuario_tipo_id = usuario_tipo_id;
        this.telefono = telefono;
        this.passsword = passsword;
        this.habilitado = habilitado;
        this.device_model = device_model;
        this.device_so = device_so;
        this.version_app = version_app;
        this.token_cloud = token_cloud;
        this.last_login = last_login;
        this.userName = userName;
        this.correo = correo;
    }

    /**
     * Leaves every long and int field at 0 and every String at null until setters fill them.
     */
    public Usuario()
    {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCia_id() {
        return cia_id;
    }

    public void setCia_id(long cia_id) {
        this.cia_id = cia_id;
    }

    public long getPerfil_id() {
        return perfil_id;
    }

    public void setPerfil_id(long perfil_id) {
        this.perfil_id = perfil_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getUsuario_tipo_id() {
        return usuario_tipo_id;
    }

    public void setUsuario_tipo_id(long usuario_tipo_id) {
        this.usuario_tipo_id = usuario_tipo_id;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getPasssword() {
        return passsword;
    }

    public void setPasssword(String passsword) {
        this.passsword = passsword;
    }

    public int getHabilitado() {
        return habilitado;
    }

    public void setHabilitado(int habilitado) {
        this.habilitado = habilitado;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_so() {
        return device_so;
    }

    public void setDevice_so(String device_so) {
        this.device_so = device_so;
    }

    public String getVersion_app() {
        return version_app;
    }

    public void setVersion_app(String version_app) {
        this.version_app = version_app;
    }

    public String getToken_cloud() {
        return token_cloud;
    }

    public void setToken_cloud(String token_cloud) {
        this.token_cloud = token_cloud;
    }

    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }
}
