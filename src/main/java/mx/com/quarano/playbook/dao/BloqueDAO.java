/*
 * Stores Bloque rows (id, descripcion, habilitado, inicio, fin) and looks one up by id.
 * borrarBloques empties the table, and insertBloques writes a list in one transaction.
 * selectBloqueId returns a single Bloque or null. obtenerInstancia must be called first to create
 * the shared OpemDB helper.
 */
package mx.com.quarano.playbook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

import mx.com.quarano.playbook.model.Bloque;
import mx.com.quarano.playbook.sql.OpemDB;

public class BloqueDAO {


    private static final String TAG = BloqueDAO.class.getSimpleName();
    private static BloqueDAO instancia = new BloqueDAO();
    private static OpemDB opemDB;
    private static String SELECT_BLOQUE= "SELECT * FROM Bloque WHERE id = ?";

    public BloqueDAO() {
    }

    public static BloqueDAO obtenerInstancia(Context context) {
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
     * Passing null as the where clause deletes every row in the table.
     */
    public void borrarBloques(){
        SQLiteDatabase db = opemDB.getWritableDatabase();
        db.delete("Bloque",null,null);
    }


    /**
     * Does nothing for a null or empty list. Each row is inserted with its explicit id, so an id
     * already stored makes insertOrThrow fail and aborts the whole batch.
     */
    public void insertBloques(List<Bloque> bloques) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        if (bloques != null && !bloques.isEmpty()) {
            try {
                db.beginTransaction();
                for (Bloque bloque : bloques) {
                    ContentValues values = new ContentValues();
                    values.put("id", bloque.getId());
                    values.put("descripcion", bloque.getDescripcion());
                    values.put("habilitado", bloque.getHabilitado());
                    values.put("inicio", bloque.getInicio());
                    values.put("fin", bloque.getFin());
            /*  - Si hay error en la transacción nos preguntamos...
                1. PRIMARIA
                2. FOREIGN KEY
                3. LENGTH
                4. Tipo de dato en BD
            */
                    db.insertOrThrow("Bloque", null, values);
                }
                // Reached only when every insert succeeded; otherwise endTransaction rolls back
                // every row of the list.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // The exception is logged and swallowed, so the caller cannot tell whether the
                // bloques were written.
                Log.i(TAG, "Error al insertar Agenda ...." + e.getMessage());
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Returns null when no row has the id.
     */
    public Bloque selectBloqueId(long idBloque) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        String[] args = new String[]{
                String.valueOf(idBloque),
        };
        Cursor cursor;
        Bloque bloque=null;
        cursor = db.rawQuery(SELECT_BLOQUE, args);
        try{
            // If more than one row matched, each would replace the previous object, and the last
            // row read would be returned.
            while (cursor.moveToNext()) {
                bloque = new Bloque();
                bloque.setId(cursor.getLong(cursor.getColumnIndex("id")));
                bloque.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
                bloque.setHabilitado(cursor.getInt(cursor.getColumnIndex("habilitado")));
                bloque.setInicio(cursor.getString(cursor.getColumnIndex("inicio")));
                bloque.setFin(cursor.getString(cursor.getColumnIndex("fin")));
            }
        } finally {
            cursor.close();    //Close the cursorObj at the end of each method call to handle memory leaks
        }
        return bloque;
    }


}
