/*
 * Keeps the Actividad table of the OpemDB database in step with lists of Actividad objects, and
 * reads back the Actividad rows that a list of BloqueActividad links points to. Like the other
 * DAOs it is a singleton, and its static OpemDB is created by the first obtenerInstancia call,
 * which therefore has to come before any other method. insertActividad updates or inserts each
 * element by id. selectActidades turns the block list into an SQL IN list, filters on the visible
 * column, and maps each row to an Actividad.
 */
package mx.com.quarano.playbook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.model.Actividad;
import mx.com.quarano.playbook.model.BloqueActividad;
import mx.com.quarano.playbook.sql.OpemDB;

public class ActividadDAO {

    private static final String TAG = "ActividadDAO";
    private static ActividadDAO instancia = new ActividadDAO();
    /**
     * Shared by all callers and null until obtenerInstancia first runs.
     */
    private static OpemDB opemDB;

    /**
     * Single-id lookup that insertActividad uses to choose between update and insert.
     */
    private static String SELECT_ACTIVIDAD_ID   = "SELECT * FROM Actividad WHERE id = ?";
    /**
     * Incomplete by itself: selectActidades appends a parenthesized id list, the visibility filter
     * and the ordering.
     */
    private static String SELECT_ACTIVIDAD      = "SELECT * FROM Actividad WHERE id IN ";

    /**
     * Creates the shared OpemDB from the first Context it receives; every call returns the same
     * instance.
     */
    public static ActividadDAO obtenerInstancia(Context context) {
        if ((opemDB == null)) { opemDB = new OpemDB(context); }
        return instancia;
    }

    public SQLiteDatabase getDb() {
        return opemDB.getWritableDatabase();
    }

    // Updates existing rows by id and inserts the ones not yet stored
    public void insertActividad(List<Actividad> lista) {
        // Both the update and the insertOrThrow run on this handle. A null or empty list leaves
        // the table untouched.
        SQLiteDatabase db = opemDB.getReadableDatabase();
        ContentValues cv;
        String s;
        if(lista != null && !lista.isEmpty() ) {
            for(Actividad actividad:lista){

                String[] valores = {String.valueOf(actividad.getId())};
                // If a row with this id exists it is overwritten column by column; otherwise a new
                // row is inserted that keeps the given id.
                Cursor c = db.rawQuery(ActividadDAO.SELECT_ACTIVIDAD_ID, valores);
                if (c.moveToNext()) {

                    cv = new ContentValues();
                    cv.put("cia_id",actividad.getCia_id() );
                    cv.put("descripcion",actividad.getDescripcion() );
                    cv.put("habilitado",actividad.getHabilitado() );
                    cv.put("localzacion",actividad.getLocalzacion() );
                    cv.put("orden",actividad.getOrden() );
                    cv.put("alias",actividad.getAlias() );
                    cv.put("visible",actividad.getVisible());
                    cv.put("flujo_de_pantalla",actividad.getFlujo_de_pantalla());

                    s="id = ?";
                    String[] args = {String.valueOf(actividad.getId())};
                    // Replaces all listed columns except id; the count of affected rows is
                    // ignored.
                    db.update("Actividad", cv, s , args);

                } else {

                    cv = new ContentValues();
                    cv.put("id",actividad.getId());
                    cv.put("cia_id",actividad.getCia_id() );
                    cv.put("descripcion",actividad.getDescripcion() );
                    cv.put("habilitado",actividad.getHabilitado() );
                    cv.put("localzacion",actividad.getLocalzacion() );
                    cv.put("orden",actividad.getOrden() );
                    cv.put("alias",actividad.getAlias() );
                    cv.put("visible",actividad.getVisible());
                    cv.put("flujo_de_pantalla",actividad.getFlujo_de_pantalla());
                    // Throws on failure, which ends the loop. Elements handled earlier keep their
                    // changes because no transaction surrounds the loop.
                    db.insertOrThrow("Actividad", null, cv);

                }
                // Releases this element's lookup cursor before the next iteration.
                c.close();
            }
        }
    }

    /**
     * Returns the Actividad rows referenced by the blocks whose visible column equals the given
     * flag, in ascending orden. An empty lista gives an empty list. lista must not be null, since
     * isEmpty is called on it directly.
     */
    public List<Actividad> selectActidades(List<BloqueActividad> lista, int visible) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        List<Actividad> listaActividad = new ArrayList <>();

        if(!lista.isEmpty()) {
            // Builds the "(id1,id2,...)" list for the IN clause
            String query = "";
            // Counts the ids appended so far, so that every id except the last is followed by a
            // comma. Example: actividad ids 3, 7, 7 give "3,7,7" and then "(3,7,7)"; the duplicate
            // matches the same row only once inside IN.
            int items = 0;

            for(BloqueActividad bloqueActividad:lista){
                long id_actividad = bloqueActividad.getActividad_id();
                query = query + id_actividad;

                if(items + 1 != lista.size()){
                    query = query + ",";
                }
                items = items + 1;

            }

            query = "(" + query + ")";

            // The values are concatenated rather than bound: the ids are longs and visible is an
            // int, so the query reads like "... WHERE id IN (3,7) AND visible = 1 order by orden".
            Cursor result=db.rawQuery(SELECT_ACTIVIDAD + query + " AND visible = " + visible + " order by orden ", null);
            try{
                while(result.moveToNext()) {
                    Actividad actividad = new Actividad();
                    actividad.setId(result.getLong(result.getColumnIndex("id")));
                    actividad.setCia_id(result.getLong(result.getColumnIndex("cia_id")));
                    actividad.setDescripcion(result.getString(result.getColumnIndex("descripcion")));
                    actividad.setHabilitado(result.getInt(result.getColumnIndex("habilitado")));
                    actividad.setLocalzacion(result.getInt(result.getColumnIndex("localzacion")));
                    actividad.setOrden(result.getInt(result.getColumnIndex("orden")));
                    actividad.setAlias(result.getString(result.getColumnIndex("alias")));
                    actividad.setVisible(result.getInt(result.getColumnIndex("visible")));
                    actividad.setFlujo_de_pantalla(result.getInt(result.getColumnIndex("flujo_de_pantalla")));

                    listaActividad.add(actividad);
                }
            } finally {
                result.close();
            }
        }

        return listaActividad;
    }
}
