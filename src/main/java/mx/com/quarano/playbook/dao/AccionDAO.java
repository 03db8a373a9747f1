/*
 * Stores and reads Accion rows in the Accion table of the OpemDB SQLite database. Callers get one
 * shared instance through obtenerInstancia, which has to run before any other method because it is
 * where the static OpemDB is created from the first Context passed in. insertAccion brings the
 * table in line with a list by looking each id up and then updating or inserting that row.
 * selectAccion and selectAcciones read rows back and copy each column onto an Accion by column
 * name. Every method goes through the same static OpemDB, so all callers share one database
 * helper.
 */
package mx.com.quarano.playbook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.model.Accion;
import mx.com.quarano.playbook.sql.OpemDB;

public class AccionDAO {

    private static final String TAG = "AccionDAO";
    /**
     * Created eagerly when the class loads; obtenerInstancia only has to make sure opemDB is set.
     */
    private static AccionDAO instancia = new AccionDAO();
    /**
     * Shared by all callers and null until the first obtenerInstancia call; once it is set, later
     * Context arguments are ignored.
     */
    private static OpemDB opemDB;

    /**
     * Rows of one actividad, in ascending orden.
     */
    private static String SELECT_ACCIONES = "SELECT * FROM Accion WHERE actividad_id = ? order by orden ";
    /**
     * Single-id lookup used by selectAccion and also by insertAccion to choose between update and
     * insert.
     */
    public static String SELECT_ACCION_ID = "SELECT * FROM Accion WHERE id = ? order by orden ";

    /**
     * Builds the OpemDB helper lazily from the given Context on the first call and returns the
     * same instance every time; the other methods dereference opemDB, so this must be called
     * first.
     */
    public static AccionDAO obtenerInstancia(Context context) {
        if ((opemDB == null)) { opemDB = new OpemDB(context); }
        return instancia;
    }

    /**
     * Gives callers a writable handle from the shared helper so they can run their own statements.
     */
    public SQLiteDatabase getDb() {
        return opemDB.getWritableDatabase();
    }

    // Updates existing rows by id and inserts the ones not yet stored
    public void insertAccion(List<Accion> lista) {
        // Both the update and the insertOrThrow below run on this handle.
        SQLiteDatabase db = opemDB.getReadableDatabase();
        // A null or empty list does nothing: no query and no write.
        if(lista != null && !lista.isEmpty() ) {

            for (Accion accion : lista) {
                String s;
                String[] valores = {String.valueOf(accion.getId())};
                // One lookup per element. If a row with this id exists, the element overwrites it;
                // otherwise it is inserted. Example: with ids 5 and 9 in the list and only 5
                // stored, row 5 is updated and row 9 is inserted.
                Cursor c = db.rawQuery(AccionDAO.SELECT_ACCION_ID, valores);
                try {
                    if (c.moveToNext()) {
                        // Update branch: the same columns as the insert below except id, which
                        // stays as the WHERE key.
                        ContentValues cv = new ContentValues();
                        cv.put("descripcion", accion.getDescripcion());
                        cv.put("orden", accion.getOrden());
                        cv.put("actividad_id", accion.getActividad_id());
                        cv.put("tipo_id", accion.getTipo_id());
                        cv.put("requerido", accion.getRequerido());
                        cv.put("hint", accion.getHint());
                        cv.put("agrupacion", accion.getAgrupacion());

                        cv.put("default_value", accion.getDefault_value());
                        cv.put("default_value_1", accion.getDefault_value_1());
                        cv.put("default_value_2", accion.getDefault_value_2());

                        cv.put("max_value", accion.getMax_value());
                        cv.put("min_value", accion.getMin_value());

                        s = "id = ?";
                        String[] args = {String.valueOf(accion.getId())};
                        // Rewrites these columns on every row with this id; the count of affected
                        // rows is ignored.
                        db.update("Accion", cv, s, args);
                    } else {
                        ContentValues cv = new ContentValues();
                        cv.put("id", accion.getId());
                        cv.put("descripcion", accion.getDescripcion());
                        cv.put("orden", accion.getOrden());
                        cv.put("actividad_id", accion.getActividad_id());
                        cv.put("tipo_id", accion.getTipo_id());
                        cv.put("requerido", accion.getRequerido());
                        cv.put("hint", accion.getHint());
                        cv.put("agrupacion", accion.getAgrupacion());

                        cv.put("default_value", accion.getDefault_value());
                        cv.put("default_value_1", accion.getDefault_value_1());
                        cv.put("default_value_2", accion.getDefault_value_2());

                        cv.put("max_value", accion.getMax_value());
                        cv.put("min_value", accion.getMin_value());

                        // Throws SQLException if the insert fails, which ends the loop. Elements
                        // handled earlier keep their changes because no transaction wraps the
                        // loop.
                        db.insertOrThrow("Accion", null, cv);
                    }
                } finally {
                    // Closed in finally so the cursor is released even when update or insert
                    // throws.
                    c.close();
                }
            }
        }
    }


    /**
     * Returns null when no row has this id.
     */
    public Accion selectAccion(long id) {
        SQLiteDatabase db=opemDB.getReadableDatabase();
        String[] valores={String.valueOf(id)};
        Accion accion = null;

        Cursor result=db.rawQuery(SELECT_ACCION_ID, valores);
        try{
            // If several rows match, each pass replaces accion, so the row that comes last in
            // orden is the one returned.
            while(result.moveToNext()) {
                accion = new Accion();
                // Columns are looked up by name, so the mapping does not depend on the column
                // order of SELECT *.
                accion.setId(result.getLong(result.getColumnIndex("id")));
                accion.setDescripcion(result.getString(result.getColumnIndex("descripcion")));
                accion.setActividad_id(result.getLong(result.getColumnIndex("actividad_id")));
                accion.setOrden(result.getInt(result.getColumnIndex("orden")));
                // tipo_id, hint, agrupacion and the default, max and min values are all read as
                // text.
                accion.setTipo_id(result.getString(result.getColumnIndex("tipo_id")));
                accion.setRequerido(result.getInt(result.getColumnIndex("requerido")));
                accion.setHint(result.getString(result.getColumnIndex("hint")));
                accion.setAgrupacion(result.getString(result.getColumnIndex("agrupacion")));

                accion.setDefault_value(result.getString(result.getColumnIndex("default_value")));
                accion.setDefault_value_1(result.getString(result.getColumnIndex("default_value_1")));
                accion.setDefault_value_2(result.getString(result.getColumnIndex("default_value_2")));

                accion.setMax_value(result.getString(result.getColumnIndex("max_value")));
                accion.setMin_value(result.getString(result.getColumnIndex("min_value")));
            }
        } finally {
            result.close();
        }
        return accion;
    }

    /**
     * Returns every Accion of one actividad in ascending orden. When none match it returns an
     * empty list, not null.
     */
    public List<Accion> selectAcciones(long actividad_id) {
        SQLiteDatabase db=opemDB.getReadableDatabase();
        String[] valores={String.valueOf(actividad_id)};
        List<Accion> listaAccion = new ArrayList <Accion> ();

        Cursor result=db.rawQuery(SELECT_ACCIONES, valores);
        try{
            while(result.moveToNext()) {
                Accion accion = new Accion();
                accion.setId(result.getLong(result.getColumnIndex("id")));
                accion.setDescripcion(result.getString(result.getColumnIndex("descripcion")));
                accion.setActividad_id(result.getLong(result.getColumnIndex("actividad_id")));
                accion.setOrden(result.getInt(result.getColumnIndex("orden")));
                accion.setTipo_id(result.getString(result.getColumnIndex("tipo_id")));
                accion.setRequerido(result.getInt(result.getColumnIndex("requerido")));
                accion.setHint(result.getString(result.getColumnIndex("hint")));
                accion.setAgrupacion(result.getString(result.getColumnIndex("agrupacion")));

                accion.setDefault_value(result.getString(result.getColumnIndex("default_value")));
                accion.setDefault_value_1(result.getString(result.getColumnIndex("default_value_1")));
                accion.setDefault_value_2(result.getString(result.getColumnIndex("default_value_2")));

                accion.setMax_value(result.getString(result.getColumnIndex("max_value")));
                accion.setMin_value(result.getString(result.getColumnIndex("min_value")));

                listaAccion.add(accion);
            }
        } finally {
            result.close();
        }
        return listaAccion;
    }
}
