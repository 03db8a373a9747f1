/*
 * Handles the Notificacion table: it inserts a batch of notifications, reports the highest stored
 * id and reads every row. obtenerInstancia must be called first, because it builds the OpemDB
 * helper shared through the static field. None of these operations uses a transaction, so each
 * insert commits as soon as it runs.
 */
package mx.com.quarano.playbook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.model.Notificacion;
import mx.com.quarano.playbook.sql.OpemDB;

public class NotificacionesDAO {

    private static final String TAG = NotificacionesDAO.class.getSimpleName();
    private static NotificacionesDAO instancia = new NotificacionesDAO();
    private static OpemDB opemDB;
    /**
     * The alias total lets selectMaxId read the result by column name.
     */
    private static String SELECT_MAX_ID = "SELECT max(id) total FROM Notificacion";
    public static String SELECT_NOTIFICACIONES = "SELECT * FROM Notificacion";

    public NotificacionesDAO() {
    }

    public static NotificacionesDAO obtenerInstancia(Context context) {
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
     * Does nothing for a null or empty list. Without a transaction, if the third insert throws,
     * the first two stay stored, the rest are skipped and the exception reaches the caller.
     */
    public void insertNotificaciones(List<Notificacion> notificaciones) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
            if(notificaciones!=null && !notificaciones.isEmpty()){
                for( Notificacion notificacion : notificaciones){
                        ContentValues values = new ContentValues();
                        values.put("id", notificacion.getId());
                        values.put("titulo", notificacion.getTitulo());
                        values.put("mensaje", notificacion.getMensaje());
                        values.put("creacion", notificacion.getCreacion());
                        values.put("status", notificacion.getStatus());
                        values.put("canal", notificacion.getCanal());
                        values.put("tipo", notificacion.getTipo());
                        values.put("leido", notificacion.getLeido());

                        db.insertOrThrow("Notificacion", null, values);
                }
            }
    }


    /**
     * max() always yields exactly one row, so the loop body runs once. On an empty table that row
     * holds NULL, and the result then depends on how getInt reads NULL.
     */
    public int selectMaxId() {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor cursor;
        int maxId = 0;
        cursor = db.rawQuery(SELECT_MAX_ID, null);
        try{
            while (cursor.moveToNext()) {
                // The value is read as an int, while selectNotificaciones reads id as a long.
                maxId = cursor.getInt(cursor.getColumnIndex("total"));
            }
        } finally {
            cursor.close();    //Close the cursorObj at the end of each method call to handle memory leaks
        }
        return maxId;
    }

    /**
     * Returns every row with no filter or ordering; leido is read as a string.
     */
    public List<Notificacion> selectNotificaciones() {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor cursor;
        List<Notificacion> notificaciones = new ArrayList<>();
        Notificacion notificacion;
        cursor = db.rawQuery(SELECT_NOTIFICACIONES, null);
        try{
            while (cursor.moveToNext()) {
                notificacion = new Notificacion();
                notificacion.setId(cursor.getLong(cursor.getColumnIndex("id")));
                notificacion.setTitulo(cursor.getString(cursor.getColumnIndex("titulo")));
                notificacion.setMensaje(cursor.getString(cursor.getColumnIndex("mensaje")));
                notificacion.setCreacion(cursor.getString(cursor.getColumnIndex("creacion")));
                notificacion.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                notificacion.setCanal(cursor.getString(cursor.getColumnIndex("canal")));
                notificacion.setTipo(cursor.getString(cursor.getColumnIndex("tipo")));
                notificacion.setLeido(cursor.getString(cursor.getColumnIndex("leido")));
                notificaciones.add(notificacion);
            }
        } finally {
            cursor.close();    //Close the cursorObj at the end of each method call to handle memory leaks
        }
        return notificaciones;
    }
}
