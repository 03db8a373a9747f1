/*
 * Keeps the Opciones table, whose rows hold an id, descripcion, accion_id, accion_siguiente and
 * valor. insertOpciones writes a list, updating the rows whose id already exists and inserting the
 * others, and selectOpciones returns the options of one accion_id. obtenerInstancia must run first
 * to create the shared OpemDB helper used by both methods.
 */
package mx.com.quarano.playbook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.model.Opcion;
import mx.com.quarano.playbook.sql.OpemDB;

public class OpcionesDAO {


    private static final String TAG = OpcionesDAO.class.getSimpleName();
    private static OpcionesDAO instancia = new OpcionesDAO();
    private static OpemDB opemDB;
    /**
     * Used by insertOpciones to decide between update and insert.
     */
    private static String SELECT_CATALOGO_OPCIONES_ID = "SELECT * FROM Opciones WHERE id = ?";
    /**
     * Used by selectOpciones, with accion_id bound as text.
     */
    private static String SELECT_CATALOGO_OPCIONES = "SELECT * FROM Opciones WHERE accion_id = ? ";

    public OpcionesDAO() {
    }

    public static OpcionesDAO obtenerInstancia(Context context) {
        if (opemDB == null) {
            opemDB = new OpemDB(context);
        }
        return instancia;
    }

    public SQLiteDatabase getDb() {
        SQLiteDatabase db = opemDB.getWritableDatabase();
        return db;
    }


    /**
     * Does nothing for a null or empty list. For ids 3 and 9 when only 3 is stored, row 3 is
     * updated and row 9 is inserted. An id repeated in the list is inserted the first time and
     * updated the second, so the last values win. There is no transaction: a throwing insert keeps
     * the earlier writes and skips the remaining elements.
     */
    public void insertOpciones(List<Opcion> opciones) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        if (opciones != null && !opciones.isEmpty()) {
            for (Opcion opcion : opciones) {
                String[] args = new String[] {
                        String.valueOf(opcion.getId()),
                };
                Cursor cursor = db.rawQuery(SELECT_CATALOGO_OPCIONES_ID, args);
                try{
                    // True when at least one row already has this id.
                    if (cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        values.put("descripcion", opcion.getDescripcion());
                        values.put("accion_id", opcion.getAccion_id());
                        values.put("accion_siguiente", opcion.getAccion_siguiente());
                        values.put("valor", opcion.getValor());
                        String whereClause = "id = ?";
                        String[] whereArgs = new String[] {
                                String.valueOf(opcion.getId()),

                        };
                        // The id column is left out of the values, so the key stays the same and
                        // only the other four columns change.
                        db.update("Opciones", values, whereClause, whereArgs);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("id", opcion.getId());
                        values.put("descripcion", opcion.getDescripcion());
                        values.put("accion_id", opcion.getAccion_id());
                        values.put("accion_siguiente", opcion.getAccion_siguiente());
                        values.put("valor", opcion.getValor());
                        db.insertOrThrow("Opciones", null, values);
                    }
                } finally {
                    // The cursor is closed for each element, even when the update or insert
                    // throws.
                    cursor.close();    //Close the cursorObj at the end of each method call to handle memory leaks
                }

            }
        }

    }

    /**
     * Returns an empty list when no option has the accion_id, in SQLite's order because there is
     * no ORDER BY.
     */
    public List<Opcion> selectOpciones (long accion_id) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        String[] args = new String[] {
                String.valueOf(accion_id),
        };
        Cursor cursor;
        List<Opcion> opciones = new ArrayList<>();
        Opcion opcion = null;
        cursor = db.rawQuery(SELECT_CATALOGO_OPCIONES, args);
        try{
            while (cursor.moveToNext())
            {
                opcion = new Opcion();
                opcion.setId(cursor.getLong(cursor.getColumnIndex("id")));
                opcion.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
                opcion.setAccion_id(cursor.getLong(cursor.getColumnIndex("accion_id")));
                opcion.setAccion_siguiente(cursor.getInt(cursor.getColumnIndex("accion_siguiente")));
                opcion.setValor(cursor.getString(cursor.getColumnIndex("valor")));
                opciones.add(opcion);
            }
        } finally {
            cursor.close();    //Close the cursorObj at the end of each method call to handle memory leaks
        }
        return opciones;
    }



}
