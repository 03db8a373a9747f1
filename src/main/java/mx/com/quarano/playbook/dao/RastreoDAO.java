/*
 * Stores and reads location-tracking records in a SQLite table named Rastreo through one shared
 * DAO instance. obtenerInstancia must be called before any other method, because it creates the
 * static OpemDB helper that every query and write uses. insert writes a record only after a lookup
 * by user, fecha and hora finds no match. The three list methods map each matching row into a
 * Rastreo, and updateStatusEnviado sets the enviado flag of one row by id, stored as integer 1 or
 * 0.
 */
package mx.com.quarano.playbook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.model.Rastreo;
import mx.com.quarano.playbook.model.Usuario;
import mx.com.quarano.playbook.sql.OpemDB;

public class RastreoDAO {

    /**
     * Shared instance returned by obtenerInstancia; it holds no per-instance state, since the
     * database helper lives in the static opemDB field.
     */
    private static RastreoDAO instancia = new RastreoDAO();

    private final String SELECT_ALL = "SELECT * FROM Rastreo ";
    /**
     * The enviado placeholder receives the string "1" or "0", matching the integer that
     * updateStatusEnviado writes.
     */
    private final String SELECT_ALL_USUARIO = "SELECT * FROM Rastreo WHERE usuario_id = ? AND enviado = ? ";
    private final String SELECT_ALL_ENVIADO = "SELECT * FROM Rastreo WHERE enviado = ? ";
    /**
     * Used by insert only as an existence check: any returned row blocks the insert, so the
     * selected columns do not matter.
     */
    private final String EXISTE_RASTREO = "SELECT * FROM Rastreo WHERE usuario_id = ? AND fecha = ? AND hora = ? ";

    /**
     * Static and shared by all instances; it stays null until the first obtenerInstancia call, and
     * every method below dereferences it without a check.
     */
    private static OpemDB opemDB;


    public RastreoDAO(Context context) {
    }

    private RastreoDAO() {
    }

    /**
     * The helper is built from the first context passed in and reused afterwards. For example, a
     * first call with one context and a second call with another leaves the helper bound to the
     * first context.
     */
    public static RastreoDAO obtenerInstancia(Context context) {
        if (opemDB == null) {
            opemDB = new OpemDB(context);
        }
        return instancia;
    }

    /**
     * Returns whatever the helper's getWritableDatabase gives, for callers that need statements
     * this class does not offer; obtenerInstancia must have run first.
     */
    public SQLiteDatabase getDb () {
        return opemDB.getWritableDatabase();
    }

    /**
     * The record must carry a Usuario, since its id is read for both the check and the insert, and
     * fecha and hora must be non-null because rawQuery rejects null bind arguments.
     */
    public boolean insert(Rastreo rastreo) {
        long insertado = 0;
        SQLiteDatabase db = opemDB.getWritableDatabase();
        // The duplicate check matches the same user, fecha and hora. The cursor is closed in the
        // finally block even when insertOrThrow throws.
        Cursor result = db.rawQuery(EXISTE_RASTREO, new String[]{ String.valueOf(rastreo.getUsuario().getId()), rastreo.getFecha(), rastreo.getHora()});

        try {
            // Only insert when the user has no record at the same date and hour
            if (!result.moveToNext()) {
                ContentValues values = new ContentValues();
                // Stored as the Usuario id, which the list methods read back with getLong into a
                // fresh Usuario.
                values.put("usuario_id", rastreo.getUsuario().getId());
                values.put("fecha", rastreo.getFecha());
                values.put("hora", rastreo.getHora());
                values.put("latitud", rastreo.getLatitud());
                values.put("longitud", rastreo.getLongitud());
                values.put("altitud", rastreo.getAltitud());
                values.put("tipo", rastreo.getTipo());
                values.put("velocidad", rastreo.getVelocidad());
                values.put("direccion", rastreo.getDireccion());
                values.put("pila", rastreo.getPila());
                values.put("senal", rastreo.getSenal());
                values.put("satelites", rastreo.getSatelites());
                values.put("idLista", rastreo.getIdLista());
                // Copied from the record as is; the list filters later compare this column with 1
                // or 0.
                values.put("enviado", rastreo.getEnviado());
                values.put("timeStamp", rastreo.getTimeStamp());
                values.put("address", rastreo.getAddress());
                // insertOrThrow signals a failed insert by throwing rather than by returning -1;
                // the exception leaves the method after the finally block closes the cursor.
                insertado = db.insertOrThrow("Rastreo", null, values);
            }
        }finally{
            result.close();
        }
        // insertado stays 0 when the same record already exists, so a skipped insert
        // reports false, just like a failed one.
        return insertado > 0;
    }

    public long getCountGPS(int idUsuario, boolean enviado) throws SQLException {
        return 0;
    }

    public long getCountGPS(int idUsuario, boolean enviado,String provider) throws SQLException {
        return 0;
    }

    /**
     * Reads every row regardless of user or enviado state, and returns an empty list when the
     * table has no rows.
     */
    public List<Rastreo> getAll() throws SQLException {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor result = db.rawQuery(SELECT_ALL, null);

        List<Rastreo> rastreos = new ArrayList<>();

        try {
            while (result.moveToNext()) {
                Usuario usuario = new Usuario();
                // The row only holds the user id, so the Usuario attached to each Rastreo carries
                // just that id, and its other fields stay at their defaults.
                usuario.setId(result.getLong(result.getColumnIndex("usuario_id")));

                // Columns are looked up by name, so only the argument order must match Rastreo's
                // constructor, not the table's column order. getColumnIndex returns -1 for a
                // missing column, and reading index -1 fails.
                Rastreo rastreo = new Rastreo(result.getInt(result.getColumnIndex("id")),
                        usuario,
                        result.getString(result.getColumnIndex("fecha")),
                        result.getString(result.getColumnIndex("hora")),
                        result.getString(result.getColumnIndex("latitud")),
                        result.getString(result.getColumnIndex("longitud")),
                        result.getString(result.getColumnIndex("altitud")),
                        result.getString(result.getColumnIndex("tipo")),
                        result.getString(result.getColumnIndex("velocidad")),
                        result.getString(result.getColumnIndex("direccion")),
                        result.getString(result.getColumnIndex("pila")),
                        result.getString(result.getColumnIndex("senal")),
                        result.getString(result.getColumnIndex("satelites")),
                        result.getString(result.getColumnIndex("idLista")),
                        result.getInt(result.getColumnIndex("enviado")),
                        result.getLong(result.getColumnIndex("timeStamp")),
                        result.getString(result.getColumnIndex("address"))
                );
                rastreos.add(rastreo);
            }
        } finally {
            // Closed in finally so an exception while mapping a row still releases the cursor.
            result.close();
        }
        return rastreos;
    }

    /**
     * Same row mapping as getAll, filtered to one user and one sent state; for idUsuario 7 and
     * enviado false the bound arguments are "7" and "0".
     */
    public List<Rastreo> getAllForIdUsuario(int idUsuario, boolean enviado) throws SQLException {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor result = db.rawQuery(SELECT_ALL_USUARIO, new String[]{String.valueOf(idUsuario), enviado ? "1" : "0"});

        List<Rastreo> rastreos = new ArrayList<>();

        try {
            while (result.moveToNext()) {
                Usuario usuario = new Usuario();
                usuario.setId(result.getLong(result.getColumnIndex("usuario_id")));

                Rastreo rastreo = new Rastreo(result.getInt(result.getColumnIndex("id")),
                        usuario,
                        result.getString(result.getColumnIndex("fecha")),
                        result.getString(result.getColumnIndex("hora")),
                        result.getString(result.getColumnIndex("latitud")),
                        result.getString(result.getColumnIndex("longitud")),
                        result.getString(result.getColumnIndex("altitud")),
                        result.getString(result.getColumnIndex("tipo")),
                        result.getString(result.getColumnIndex("velocidad")),
                        result.getString(result.getColumnIndex("direccion")),
                        result.getString(result.getColumnIndex("pila")),
                        result.getString(result.getColumnIndex("senal")),
                        result.getString(result.getColumnIndex("satelites")),
                        result.getString(result.getColumnIndex("idLista")),
                        result.getInt(result.getColumnIndex("enviado")),
                        result.getLong(result.getColumnIndex("timeStamp")),
                        result.getString(result.getColumnIndex("address"))
                );
                rastreos.add(rastreo);
            }
        } finally {
            result.close();
        }
        return rastreos;
    }

    /**
     * Same row mapping, filtered only by sent state across all users; enviado true binds "1" and
     * selects rows already marked as sent.
     */
    public List<Rastreo> getAllForEnviado(boolean enviado) throws SQLException {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor result = db.rawQuery(SELECT_ALL_ENVIADO, new String[]{enviado ? "1" : "0"});

        List<Rastreo> rastreos = new ArrayList<>();

        try {
            while (result.moveToNext()) {
                Usuario usuario = new Usuario();
                usuario.setId(result.getLong(result.getColumnIndex("usuario_id")));

                Rastreo rastreo = new Rastreo(result.getInt(result.getColumnIndex("id")),
                        usuario,
                        result.getString(result.getColumnIndex("fecha")),
                        result.getString(result.getColumnIndex("hora")),
                        result.getString(result.getColumnIndex("latitud")),
                        result.getString(result.getColumnIndex("longitud")),
                        result.getString(result.getColumnIndex("altitud")),
                        result.getString(result.getColumnIndex("tipo")),
                        result.getString(result.getColumnIndex("velocidad")),
                        result.getString(result.getColumnIndex("direccion")),
                        result.getString(result.getColumnIndex("pila")),
                        result.getString(result.getColumnIndex("senal")),
                        result.getString(result.getColumnIndex("satelites")),
                        result.getString(result.getColumnIndex("idLista")),
                        result.getInt(result.getColumnIndex("enviado")),
                        result.getLong(result.getColumnIndex("timeStamp")),
                        result.getString(result.getColumnIndex("address"))
                );
                rastreos.add(rastreo);
            }
        } finally {
            result.close();
        }
        return rastreos;
    }



    /**
     * Sets enviado to 1 or 0 for the row with the given id and reports whether any row changed, so
     * an unknown id returns false. estatus is unboxed, so a null Boolean throws
     * NullPointerException.
     */
    public boolean updateStatusEnviado(int id, Boolean estatus) {

        SQLiteDatabase db = opemDB.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("enviado", estatus ? 1 : 0);

        String whereClause = "id = ?";
        String[] whereArgs = new String[] {String.valueOf(id)};


        // update returns the number of rows changed; despite its name, insertado counts updated
        // rows here, and zero means no row had that id.
        int insertado = db.update("Rastreo", values, whereClause, whereArgs);
        return insertado > 0;
    }

    public boolean deleteAllEnviadoForIdUsuario(int idUsuario) {
        return false;
    }


}
