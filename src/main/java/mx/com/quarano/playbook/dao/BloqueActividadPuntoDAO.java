/*
 * Maintains the BloqueActividadPunto table, which links a punto_id to a bloque_actividad_id with
 * an orden. obtenerInstancia must run first, since it creates the shared OpemDB helper used by
 * every method. insertBloquePunto replaces individual pairs inside one transaction, and
 * deleteBloquesPunto clears every row of one punto. selectBloquePunto reads a punto's rows, and
 * its result is the input that BloqueActividadDAO.selectBloqueActividadActividad expects.
 */
package mx.com.quarano.playbook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.model.BloqueActividadPunto;
import mx.com.quarano.playbook.sql.OpemDB;

public class BloqueActividadPuntoDAO {

    private static final String TAG = BloqueActividadPuntoDAO.class.getSimpleName();
    private static BloqueActividadPuntoDAO instancia = new BloqueActividadPuntoDAO();
    private static OpemDB opemDB;
    private static String INSERT_BLOQUE_PUNTO= "INSERT INTO BloqueActividadPunto (punto_id,bloque_actividad_id,orden) VALUES (?,?,?)";
    /**
     * Used by selectBloquePunto with the punto_id bound as text.
     */
    private static String SELECT_BLOQUE_PUNTO = "SELECT * FROM BloqueActividadPunto WHERE  punto_id = ?";
    private static String DELETE_BLOQUE_PUNTO = "DELETE FROM BloqueActividadPunto WHERE punto_id = ? AND bloque_actividad_id = ? ";
    private static String DELETE_BLOQUES_PUNTO = "DELETE FROM BloqueActividadPunto WHERE punto_id = ? ";
    private static String SELECT_TODOS_BLOQUE = "SELECT distinct(bloque_actividad_id) FROM BloqueActividadPunto ";

    public BloqueActividadPuntoDAO() {
    }

    /**
     * Only the first Context creates the helper; every call returns the same instance.
     */
    public static BloqueActividadPuntoDAO obtenerInstancia(Context context) {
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
     * Removes all rows of the punto in a single statement outside any transaction; the count of
     * deleted rows is discarded.
     */
    public void deleteBloquesPunto(long punto_id) {
        SQLiteDatabase db = opemDB.getWritableDatabase();
        String whereClause = "punto_id = ?";
        String[] whereArgs = new String[]{
                String.valueOf(punto_id),
        };
        db.delete("BloqueActividadPunto", whereClause, whereArgs);
    }


    /**
     * For each element, deletes any row with the same punto_id and bloque_actividad_id, then
     * inserts it. A pair that appears twice in the list therefore ends as one row: the second
     * delete removes the first insert, so the last element's orden wins.
     */
    public void insertBloquePunto(List<BloqueActividadPunto> bloquesActividadPunto) {
        SQLiteDatabase db = opemDB.getWritableDatabase();
        String whereClause = "punto_id = ? AND bloque_actividad_id = ?";
        try {
            // All deletes and inserts commit together or not at all.
            db.beginTransaction();
            for (BloqueActividadPunto bloqueActividadPunto : bloquesActividadPunto) {
                String[] whereArgs = new String[]{
                        String.valueOf(bloqueActividadPunto.getPunto_id()),
                        String.valueOf(bloqueActividadPunto.getBloque_actividad_id()),
                };
                db.delete("BloqueActividadPunto", whereClause, whereArgs);
                ContentValues values = new ContentValues();
                values.put("punto_id", bloqueActividadPunto.getPunto_id());
                values.put("bloque_actividad_id", bloqueActividadPunto.getBloque_actividad_id());
                values.put("orden", bloqueActividadPunto.getOrden());
            /*  - Si hay error en la transacción nos preguntamos...
                1. PRIMARIA
                2. FOREIGN KEY
                3. LENGTH
                4. Tipo de dato en BD
            */
                db.insertOrThrow("BloqueActividadPunto", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i(TAG, "Error al insertar bloqueActividadPunto ...." + e.getMessage());
        } finally {
            db.endTransaction();
            // The database is closed after every call.
            db.close();
        }
    }


    /**
     * Returns an empty list when the punto has no rows, with rows in SQLite's order because there
     * is no ORDER BY.
     */
    public List<BloqueActividadPunto> selectBloquePunto(final long punto_id) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        String[] args = new String[]{
                String.valueOf(punto_id),
        };
        Cursor cursor;
        List<BloqueActividadPunto> bloqueActividadPuntos = new ArrayList<>();
        cursor = db.rawQuery(SELECT_BLOQUE_PUNTO, args);
        try{
            while (cursor.moveToNext()) {
                BloqueActividadPunto bloqueActividadPunto = new BloqueActividadPunto();
                bloqueActividadPunto.setPunto_id(cursor.getLong(cursor.getColumnIndex("punto_id")));
                bloqueActividadPunto.setBloque_actividad_id(cursor.getLong(cursor.getColumnIndex("bloque_actividad_id")));
                bloqueActividadPunto.setOrden(cursor.getInt(cursor.getColumnIndex("orden")));
                bloqueActividadPuntos.add(bloqueActividadPunto);
            }
        } finally {
            cursor.close();    //Close the cursorObj at the end of each method call to handle memory leaks
        }
        return bloqueActividadPuntos;
    }
}
