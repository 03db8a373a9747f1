/*
 * Builds the app's local SQLite database, map.db, through Android's SQLiteOpenHelper. Each table's
 * CREATE statement is kept in an instance field. onCreate runs every one of them on a device that
 * has no database yet. onUpgrade is called when the stored schema version is below VERSION_ACTUAL,
 * and it adds only the Notificacion table to databases created at version 1. No statement declares
 * foreign keys, so the creation order carries no constraint, and only Ticket and Rastreo declare a
 * primary key.
 */
package mx.com.quarano.playbook.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpemDB extends SQLiteOpenHelper{

    private static final String NOMBRE_BASE_DATOS = "map.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file. A file at
     * version 1 gets onUpgrade(db, 1, 2) and a new file gets onCreate, so raising this number
     * needs a matching branch in onUpgrade.
     */
    private static final int VERSION_ACTUAL = 2;
    private final Context contexto;

    // TABLAS A CREAR
    String sqlDropActividad = "DROP TABLE IF EXISTS Actividad";
    /**
     * Columns match what ActividadesService writes for each activity, where cia_id, habilitado and
     * localzacion are filled with the fixed values 0, 1 and 0 rather than taken from the server.
     * The table has no primary key, so it accepts repeated id values.
     */
    String sqlCreateActividad = "CREATE TABLE Actividad (id INTEGER "
            +",cia_id  INTEGER"
            +",descripcion TEXT"
            +",habilitado INTEGER"
            +",localzacion INTEGER"
            +",orden INTEGER"
            +",alias TEXT"
            + ",visible INTEGER"
            + ",flujo_de_pantalla INTEGER )";

    String sqlDropAccion = "DROP TABLE IF EXISTS Accion";
    /**
     * One row per action. actividad_id points at Actividad.id, and tipo_id is TEXT because the
     * services store the server's tipo string as it arrives.
     */
    String sqlCreateAccion = "CREATE TABLE Accion(id INTEGER" + ",descripcion TEXT"
            + ",orden INTEGER" + ",actividad_id INTEGER" + ",tipo_id TEXT"
            + ",requerido INTEGER" + ",hint TEXT" + ",agrupacion TEXT"
            + ",default_value TEXT" + ",default_value_1 TEXT" + ",default_value_2 TEXT"
            + ",max_value TEXT"  + ",min_value TEXT ) ";

    String sqlDropUsuario = "DROP TABLE IF EXISTS Usuario";
    String sqlCreateUsuario = "CREATE TABLE Usuario ( id INTEGER" +    ", cia_id           INTEGER"
            + ", perfil_id        INTEGER"
            + ", user_id          INTEGER"
            + ", usuario_tipo_id  INTEGER"
            + ", telefono         TEXT"
            + ", passsword        TEXT"
            + ", habilitado       INTEGER"
            + ", device_model     TEXT"
            + ", device_so        TEXT"
            + ", version_app      TEXT"
            + ", token_cloud      TEXT"
            + ", last_login       TEXT"
            + ", userName         TEXT"
            + ", correo           TEXT)";

    String sqlDropBloqueActividadPunto = "DROP TABLE IF EXISTS BloqueActividadPunto";
    String sqlCreateBloqueActividadPunto = "CREATE TABLE BloqueActividadPunto(punto_id     INTEGER"
            +",bloque_actividad_id  INTEGER"
            +",orden         INTEGER )";

    String sqlDropBloqueActividad = "DROP TABLE IF EXISTS BloqueActividad";
    /**
     * Join rows that link a block to an activity. The services copy the activity's orden into
     * orden, so every link of one activity carries the same order.
     */
    String sqlCreateBloqueActividad = "CREATE TABLE BloqueActividad (bloque_id     INTEGER"
            +",actividad_id  INTEGER"
            +",orden         INTEGER) ";

    String sqlDropBloqueActividadUsuario = "DROP TABLE IF EXISTS BloqueActividadUsuario";
    String sqlCreateBloqueActividadUsuario = "CREATE TABLE BloqueActividadUsuario (id         INTEGER"
            +",bloque_id  INTEGER"
            +",cia_id     INTEGER"
            +",usuario_id INTEGER )";

    String sqlDropBloque = "DROP TABLE IF EXISTS Bloque";
    String sqlCreateBloque = "CREATE TABLE Bloque (id             INTEGER"
            +",descripcion    TEXT"
            +",habilitado     INTEGER"
            +",inicio         TEXT"
            +",fin            TEXT)";

    String sqlDropCatalogoOpciones = "DROP TABLE IF EXISTS Opciones";
    /**
     * Options offered by an action, tied to it through accion_id. ActividadesService writes them
     * with accion_siguiente set to 0.
     */
    String sqlCreateCatalogoOpciones = "CREATE TABLE Opciones (id INTEGER"
            +",descripcion TEXT"
            +",accion_id INTEGER"
            +",accion_siguiente, INTEGER"
            +",valor TEXT)";

    String sqlDropCias = "DROP TABLE IF EXISTS Cias";
    String sqlCreateCias = "CREATE TABLE Cias (id             INTEGER"
            +",codigo         TEXT"
            +",nombre         TEXT"
            +",logo           TEXT"
            +",creacion       TEXT"
            +",habilitado     INTEGER )";

    String sqlDropFrecuenciaBloque = "DROP TABLE IF EXISTS FrecuenciaBloque";
    String sqlCreateFrecuenciaBloque = "CREATE TABLE FrecuenciaBloque (id_bloque  INTEGER"
            +",mes        INTEGER"
            +",semana     INTEGER"
            +",dia        INTEGER )";

    String sqlDropGPS = "DROP TABLE IF EXISTS GPS ";
    /**
     * NUMERIC affinity lets SQLite keep the coordinates and speed as INTEGER or REAL values,
     * whereas Ticket keeps its coordinates as TEXT.
     */
    String sqlCreateGPS = "CREATE TABLE GPS (id INTEGER"
            +",tiempo_servidor TEXT"
            +",tiempo_movil    TEXT"
            +",latitud         NUMERIC"
            +",longitud        NUMERIC"
            +",altitud         NUMERIC"
            +",velocidad       NUMERIC"
            +",tipo            TEXT"
            +",usuario_id      INTEGER"
            +",nivel_bateria   TEXT)";

    String sqlDropPerfil = "DROP TABLE IF EXISTS Perfil";
    String sqlCreatePerfil = "CREATE TABLE Perfil (id                INTEGER"
            +",descripcion       TEXT"
            +",rastreo           INTEGER"
            +",dias_localizacion TEXT"
            +",hora_inicio       TEXT"
            +",hora_fin          TEXT)";

    String sqlDropPuntoDetalle = "DROP TABLE IF EXISTS PuntoDetalle";
    String sqlCreatePuntoDetalle = "CREATE TABLE PuntoDetalle (id                INTEGER"
            +",alegria_punto_id  INTEGER"
            +",codigo            TEXT"
            +",dias_localizacion TEXT"
            +",valor             TEXT"
            +",orden             INTEGER)";

    String sqlDropPunto = "DROP TABLE IF EXISTS Punto";
    String sqlCreatePunto = "CREATE TABLE Punto (id                 INTEGER"
            +",cia_id             INTEGER"
            +",codigo             TEXT"
            +",descripcion        TEXT"
            +",latitud            NUMERIC"
            +",longitud           NUMERIC"
            +",altitud            NUMERIC"
            +",creacion           TEXT"
            +",habilitado          INTEGER"
            +",pais               TEXT"
            +",estado             TEXT"
            +",ciudad             TEXT"
            +",colonia            TEXT"
            +",calle              TEXT"
            +",exterior           TEXT"
            +",interior           TEXT"
            +",codigo_postal      TEXT"
            +",nombre_contacto    TEXT"
            +",estatus            INTEGER"
            +",usuario            TEXT"
            +",es_nuevo           INTEGER) ";

    String sqlDropTicketDetalle = "DROP TABLE IF EXISTS TicketDetalle";
    String sqlCreateTicketDetalle = "CREATE TABLE TicketDetalle (ticket_id     INTEGER "
            +",accion_id     INTEGER"
            +",respuesta     TEXT"
            +",sincronizado  INTEGER)";

    String sqlDropTicket = "DROP TABLE IF EXISTS Ticket";
    /**
     * AUTOINCREMENT makes SQLite assign id on insert and never hand out an id used before, even
     * after the row with the highest id is deleted.
     */
    String sqlCreateTicket = "CREATE TABLE Ticket(id             INTEGER PRIMARY KEY AUTOINCREMENT"
            +",cia_id         INTEGER"
            +",punto_id       INTEGER"
            +",codigo         TEXT"
            +",actividad_id   INTEGER"
            +",bloque_id      INTEGER"
            +",fecha_realizo  TEXT"
            +",latitud        TEXT"
            +",longitud       TEXT"
            +",usuario_id     INTEGER"
            +",altitud        INTEGER"
            +",fecha_sinc     TEXT"
            +",id_estatus     INTEGER"
            +",sincronizado   INTEGER"
            +",request        TEXT )";

    String sqlDropTipoAccion = "DROP TABLE IF EXISTS TipoAccion";
    String sqlCreateTipoAccion = "CREATE TABLE TipoAccion (id             INTEGER"
            +",descripcion    TEXT"
            +",tag            TEXT"
            +",default_       TEXT)";

    String sqlDropUsuarioTipo = "DROP TABLE IF EXISTS UsuarioTipo ";
    String sqlCreateUsuarioTipo = "CREATE TABLE UsuarioTipo (id             INTEGER"
            +",descripcion    TEXT"
            +",habilitado     TEXT)";

    String sqlDropAgenda = "DROP TABLE IF EXISTS Agenda ";
    /**
     * PlanTrabajo below declares exactly the same column list as this table.
     */
    String sqlCreateAgenda = "CREATE TABLE Agenda (id             INTEGER"
            +",id_bloque      INTEGER"
            +",start          TEXT"
            +",allDay         INTEGER"
            +",end            TEXT"
            +",prioritario    INTEGER"
            +",codigo         TEXT"
            +",nuevo          INTEGER )";

    String sqlDropPlanTrabajo = "DROP TABLE IF EXISTS PlanTrabajo ";
    String sqlCreatePlanTrabajo = "CREATE TABLE PlanTrabajo (id             INTEGER"
            +",id_bloque      INTEGER"
            +",start          TEXT"
            +",allDay         INTEGER"
            +",end            TEXT"
            +",prioritario    INTEGER"
            +",codigo         TEXT"
            +",nuevo          INTEGER )";

    String sqlDropNotificacion ="DROP TABLE IF EXISTS Notificacion ";
    /**
     * The same string is executed by onCreate for new installs and by onUpgrade for version-1
     * databases. A column change made here reaches both of those paths, but databases already at
     * version 2 only get it through a new upgrade step.
     */
    String sqlCreateNoficacion ="CREATE TABLE Notificacion (id       INTEGER"
            +",titulo   TEXT"
            +",mensaje  TEXT"
            +",creacion TEXT"
            +",status   TEXT"
            +",canal    TEXT"
            +",tipo     TEXT"
            +",leido    INTEGER ) ";

    String sqlDropRastreo = "DROP TABLE IF EXISTS Rastreo ";
    /**
     * Like Ticket, id is an AUTOINCREMENT key. Every other Rastreo column, including velocidad and
     * pila, is TEXT except enviado, timeStamp and usuario_id.
     */
    String sqlCreateRastreo = "CREATE TABLE Rastreo "
            +"(id INTEGER PRIMARY KEY AUTOINCREMENT"
            +",altitud TEXT"
            +",address TEXT"
            +",direccion TEXT"
            +",enviado INTEGER"
            +",fecha TEXT"
            +",hora TEXT"
            +",idLista TEXT"
            +",latitud TEXT"
            +",longitud TEXT"
            +",velocidad TEXT"
            +",pila TEXT"
            +",satelites TEXT"
            +",senal TEXT"
            +",timeStamp INTEGER"
            +",tipo TEXT"
            +",usuario_id INTEGER )";

    /**
     * Passing a null CursorFactory gives the default cursors. The file is not opened here but on
     * the first getReadableDatabase or getWritableDatabase call, and that call is when onCreate or
     * onUpgrade runs.
     */
    public OpemDB(Context contexto){
        super(contexto,NOMBRE_BASE_DATOS,null,VERSION_ACTUAL);
        this.contexto = contexto;
    }

    /*
    *onCreate
    * Descripcion: metodo que se ejecuta cuando la BD no ha sido creada
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //Ejecuto todas las sentencias
        db.execSQL(sqlCreateActividad);
        // SQLiteOpenHelper runs onCreate inside one transaction together with setting the version.
        // If any of these statements throws, none of the tables is kept, the version stays 0, and
        // the next open tries again from the start.
        db.execSQL(sqlCreateBloque);
        db.execSQL(sqlCreateAccion);
        db.execSQL(sqlCreateBloqueActividad);
        db.execSQL(sqlCreateBloqueActividadPunto);
        db.execSQL(sqlCreateBloqueActividadUsuario);
        db.execSQL(sqlCreateCatalogoOpciones);
        db.execSQL(sqlCreateCias);
        db.execSQL(sqlCreateFrecuenciaBloque);
        db.execSQL(sqlCreateGPS);
        db.execSQL(sqlCreatePerfil);
        db.execSQL(sqlCreatePunto);
        db.execSQL(sqlCreatePuntoDetalle);
        db.execSQL(sqlCreateTicket);
        db.execSQL(sqlCreateTicketDetalle);
        db.execSQL(sqlCreateTipoAccion);
        db.execSQL(sqlCreateUsuario);
        db.execSQL(sqlCreateUsuarioTipo);
        db.execSQL(sqlCreateAgenda);
        db.execSQL(sqlCreatePlanTrabajo);
        db.execSQL(sqlCreateRastreo);
        // Notificacion must stay in this list as well as in onUpgrade, because a fresh install
        // goes straight to version 2 and never runs onUpgrade.
        db.execSQL(sqlCreateNoficacion);

    }

    /**
     * Receives the version stored in the file and VERSION_ACTUAL, and runs inside the helper's
     * transaction, so a failure here leaves the old version number in place.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases created at version 1 lack Notificacion. The plain CREATE TABLE has no IF
        // NOT EXISTS, so it relies on the table being absent. A later version needs its own
        // guarded block after this one, so that a jump from 1 straight to the newest version runs
        // every step.
        if (oldVersion<2){
            db.execSQL(sqlCreateNoficacion);
        }

    }
}
