/*
 * Manages the FrecuenciaBloque table, whose rows give an id_bloque with a mes, semana and dia.
 * insertFrecuencia_Bloque replaces all the rows of the bloques found in its list inside one
 * transaction, and selectFrecuencias reads every row of one bloque. obtenerInstancia must run
 * first, because it creates the OpemDB helper held in the static field that both methods use.
 */
package mx.com.quarano.playbook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.model.Frecuencia;
import mx.com.quarano.playbook.sql.OpemDB;

public class FrecuenciaBloqueDAO {


    private static final String TAG = FrecuenciaBloqueDAO.class.getSimpleName();
    private static FrecuenciaBloqueDAO instancia = new FrecuenciaBloqueDAO();
    private static OpemDB opemDB;
    private static String SELECT_FRECUENCIA_BLOQUE_ID= "SELECT * FROM FrecuenciaBloque WHERE id_bloque = ? AND mes = ? AND semana = ? AND dia = ? ";
    /**
     * Used by selectFrecuencias, with the id_bloque bound as text.
     */
    private static String SELECT_FRECUENCIA_BLOQUE= "SELECT * FROM FrecuenciaBloque WHERE id_bloque = ?";
    public static String SELECT_ACCION_ID = "SELECT * FROM Accion WHERE id = ? order by orden ";

    public FrecuenciaBloqueDAO() {
    }

    /**
     * Only the first Context passed creates the helper; every call returns the same instance.
     */
    public static FrecuenciaBloqueDAO obtenerInstancia(Context context) {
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
     * Replaces the frecuencias of the bloques in the list: the old rows of each element's
     * id_bloque are deleted. Null or empty input changes nothing.
     */
    public void insertFrecuencia_Bloque(List<Frecuencia> frecuencias) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        if(frecuencias!=null && !frecuencias.isEmpty()){
            String whereClause = "id_bloque = ?";
            try {
                db.beginTransaction();
                // The deletes run inside the transaction, so a failed insert below rolls them back
                // with the inserts and the old rows stay.
                for (Frecuencia frecuencia : frecuencias) {
                    db.delete("FrecuenciaBloque", whereClause, new String[] {String.valueOf(frecuencia.getId_bloque())});
                }
                // Inserting in a separate loop after all deletes matters: if they were
                // interleaved, the delete for a second frecuencia of bloque 5 would remove the row
                // just inserted for the first one. With two entries for bloque 5 and one for
                // bloque 8, all old rows of 5 and 8 go, and three rows are inserted.
                for (Frecuencia frecuencia : frecuencias) {
                    ContentValues values = new ContentValues();
                    values.put("id_bloque", frecuencia.getId_bloque());
                    values.put("mes", frecuencia.getMes());
                    values.put("semana", frecuencia.getSemana());
                    values.put("dia", frecuencia.getDia());
                    db.insertOrThrow("FrecuenciaBloque", null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "Error al insertar " + TAG + " ...." + e.getMessage());
                // Unlike the other batch inserts in this package, the error is rethrown after
                // logging, so callers see the failure after the rollback in finally.
                throw e;
            } finally {
                db.endTransaction();
                // The database is closed even when the exception propagates.
                db.close();
            }
        }

    }

    /**
     * Returns an empty list when the bloque has no rows; no ORDER BY is applied.
     */
    public List<Frecuencia> selectFrecuencias (long id_bloque) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        String[] args = new String[] {
                String.valueOf(id_bloque),
        };
        Cursor cursor;
        List<Frecuencia> frecuencias = new ArrayList<>();
        Frecuencia frecuencia = null;
        cursor = db.rawQuery(SELECT_FRECUENCIA_BLOQUE, args);
        try{
            while (cursor.moveToNext())
            {
                frecuencia = new Frecuencia();
                frecuencia.setId_bloque(cursor.getLong(cursor.getColumnIndex("id_bloque")));
                frecuencia.setMes(cursor.getInt(cursor.getColumnIndex("mes")));
                frecuencia.setSemana(cursor.getInt(cursor.getColumnIndex("semana")));
                frecuencia.setDia(cursor.getInt(cursor.getColumnIndex("dia")));
                frecuencias.add(frecuencia);
            }
        } finally {
            cursor.close();    //Close the cursorObj at the end of each method call to handle memory leaks
        }
        return frecuencias;
    }

}
