/*
 * Stores and reads rows of the BloqueActividad table, each linking a bloque_id to an actividad_id
 * with an orden. Callers get the shared instance through obtenerInstancia, which must be called
 * first because it creates the OpemDB helper that every other method uses.
 * insertActividadActividad writes one row and lets SQLite errors reach the caller.
 * selectBloqueActividadActividad takes the ids held by BloqueActividadPunto rows and returns the
 * BloqueActividad rows whose bloque_id matches any of them.
 */
package mx.com.quarano.playbook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.model.BloqueActividad;
import mx.com.quarano.playbook.model.BloqueActividadPunto;
import mx.com.quarano.playbook.sql.OpemDB;

public class BloqueActividadDAO {

    private static final String TAG = BloqueActividadDAO.class.getSimpleName();
    /**
     * Created once when the class loads; obtenerInstancia always returns this same object.
     */
    private static BloqueActividadDAO instancia = new BloqueActividadDAO();
    /**
     * Shared by every call of this class and null until obtenerInstancia runs, so calling any
     * query method before that throws NullPointerException.
     */
    private static OpemDB opemDB;
    /**
     * Only the prefix of the query; selectBloqueActividadActividad appends the parenthesized id
     * list at run time.
     */
    private static String SELECT_ACTIVIDAD_ACTIVIDAD = "SELECT * FROM BloqueActividad WHERE  bloque_id in ";

    public BloqueActividadDAO() {
    }

    /**
     * Only the first Context passed builds the helper; later calls ignore their Context and return
     * the existing instance.
     */
    public static BloqueActividadDAO obtenerInstancia(Context context) {
        if (opemDB == null) {
            opemDB = new OpemDB(context);
        }
        return instancia;
    }

    public SQLiteDatabase getDb() {
        SQLiteDatabase db = opemDB.getWritableDatabase();
        return db;
    }


    public void insertActividadActividad(BloqueActividad bloqueActividad) {
        SQLiteDatabase db = opemDB.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("bloque_id", bloqueActividad.getBloque_id());
            values.put("actividad_id", bloqueActividad.getActividad_id());
            values.put("orden", bloqueActividad.getOrden());
            /*  - Si hay error en la transacción nos preguntamos...
                1. PRIMARIA
                2. FOREIGN KEY
                3. LENGTH
                4. Tipo de dato en BD
            */
            Log.i(TAG, "BloqueActividad....");
            // Runs outside any transaction, so the row is committed on its own, and a failed
            // insert throws SQLException to the caller.
            db.insertOrThrow("BloqueActividad", null, values);

    }

    /**
     * Returns an empty list without querying when the input is empty; the getBloque_actividad_id
     * value of each element is compared against the bloque_id column.
     */
    public List<BloqueActividad> selectBloqueActividadActividad(final List<BloqueActividadPunto> bloqueActividadPuntos) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        List<BloqueActividad> actividadList = new ArrayList<>();
        Cursor cursor;
        if(!bloqueActividadPuntos.isEmpty()) {
            String cadena = "";
            int i=0;
            // Joins the ids with commas, adding one after every element except the last (when i+1
            // equals the size); for ids 4, 7 and 9 the text is "4,7,9", which becomes "(4,7,9)".
            for(BloqueActividadPunto bloque : bloqueActividadPuntos){
                long bloque_actividad_id = bloque.getBloque_actividad_id();
                cadena += bloque_actividad_id;
                if((i+1)!=bloqueActividadPuntos.size()){
                    cadena += ",";
                }
                i++;
            }
            cadena = "(" + cadena + ")";
            // No bind arguments are passed because the ids are already written into the SQL as
            // numbers.
            cursor = db.rawQuery(SELECT_ACTIVIDAD_ACTIVIDAD + cadena, null);
            /// VALIDAR SI HAY UN ERROR AL EJECUTAR LA INSTRUCCION
            try{
                // There is no ORDER BY, so the list follows SQLite's row order rather than the
                // orden column.
                while (cursor.moveToNext()) {
                    BloqueActividad bloqueActividad = new BloqueActividad();
                    bloqueActividad.setActividad_id(cursor.getLong(cursor.getColumnIndex("actividad_id")));
                    bloqueActividad.setBloque_id(cursor.getLong(cursor.getColumnIndex("bloque_id")));
                    bloqueActividad.setOrden(cursor.getInt(cursor.getColumnIndex("orden")));
                    actividadList.add(bloqueActividad);
                }
            }
            finally {
                cursor.close();    //Close the cursorObj at the end of each method call to handle memory leaks
            }
        }
        return actividadList;
    }
}
