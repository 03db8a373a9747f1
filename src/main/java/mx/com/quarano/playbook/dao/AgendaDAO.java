/*
 * Manages the Agenda table. It bulk-loads server agendas grouped by block, creates local entries,
 * answers date-based queries and counts, and updates start, prioritario and the nuevo flag on
 * single rows. nuevo is 0 for rows written by insertAgenda and 1 for rows created by
 * insertAgendaNueva, and selectAgendaNuevos reads back the rows where it is 1. Start and end are
 * kept as "yyyy-MM-dd HH:mm" text, which lets the queries compare them with strftime and group
 * them by their first 10 characters. obtenerInstancia must be called first because it creates the
 * static OpemDB every method uses, and the write methods close their database handle when they
 * finish.
 */
package mx.com.quarano.playbook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mx.com.quarano.playbook.Helper;
import mx.com.quarano.playbook.model.Agenda;
import mx.com.quarano.playbook.model.Bloque;
import mx.com.quarano.playbook.sql.OpemDB;

public class AgendaDAO {

    private static final String TAG = "AgendaDAO";
    private static AgendaDAO instancia = new AgendaDAO();
    private static OpemDB opemDB;

    private static String SELECT_AGENDA = "SELECT * FROM Agenda";
    /**
     * The same rows as SELECT_AGENDA but with start and end passed through strftime to minute
     * precision; only the log dump in imprimeAgenda uses it.
     */
    private static String SELECT_IMPRIME = "SELECT  strftime('%Y-%m-%d %H:%M', start) as start," +
            "  strftime('%Y-%m-%d %H:%M', end) as end," +
            " id, id_bloque, allDay, prioritario, codigo, nuevo" +
            "  FROM Agenda ";
    private static String SELECT_AGENDA_NUEVOS = "SELECT * FROM Agenda WHERE nuevo = 1";

    /**
     * strftime on both sides makes the comparison chronological at minute precision. Both
     * placeholders get the same value, so a row matches when start < fecha < end, with both bounds
     * exclusive. Example: on one day, with fecha at 10:00, an entry from 09:00 to 11:00 matches,
     * but one starting at 10:00 does not.
     */
    private static String SELECT_AGENDA_POR_FECHAS = "SELECT * FROM Agenda WHERE strftime('%Y-%m-%d %H:%M', start) < strftime('%Y-%m-%d %H:%M', ?) and strftime('%Y-%m-%d %H:%M', end) > strftime('%Y-%m-%d %H:%M', ?)";
    /**
     * substr(start, 1, 10) is the "yyyy-MM-dd" part of the stored start, so the parameter must be
     * a day in that format.
     */
    private static String SELECT_COUNT_AGENDA   = "SELECT count(id) as total FROM Agenda WHERE substr(start, 1, 10) = ? ";

    private static String SELECT_COUNT          = "SELECT count(id) as total FROM Agenda";
    /**
     * The distinct days that have at least one agenda, in ascending order; the day text comes back
     * in a column aliased start.
     */
    private static String SELECT_FECHAS         = "SELECT substr(start, 1, 10) as start FROM Agenda group by substr(start, 1, 10) order by 1";

    /**
     * Creates the shared OpemDB from the first Context it receives; every call returns the same
     * instance.
     */
    public static AgendaDAO obtenerInstancia(Context context) {
        if ((opemDB == null)) { opemDB = new OpemDB(context); }
        return instancia;
    }

    public SQLiteDatabase getDb() {
        return opemDB.getWritableDatabase();
    }

    /**
     * Deletes every Agenda row, both server-loaded and local.
     */
    public void borrarAgendas() {
        SQLiteDatabase db = opemDB.getWritableDatabase();
        db.delete("Agenda", null, null);
    }

    // Stores the agendas of every block, converting the ISO dates to "yyyy-MM-dd HH:mm"
    public void insertAgenda(List<Bloque> lista) {
        // A null or empty list does nothing, and blocks with a null or empty agenda list are
        // skipped. Any failure reaches the caller wrapped in a RuntimeException.
        SQLiteDatabase db = opemDB.getReadableDatabase();
        String start;
        String end;
        if(lista != null && !lista.isEmpty() ) {
            try {
                // All blocks go in one transaction. If any parse or insert fails, the exception is
                // logged, setTransactionSuccessful is skipped, endTransaction rolls back the
                // whole batch and the caller gets the error.
                db.beginTransaction();
                for(Bloque bloque:lista) {
                    if (bloque.getAgenda() != null && !bloque.getAgenda().isEmpty()) {
                        for(Agenda agenda:bloque.getAgenda()) {
                            ContentValues cv = new ContentValues();
                            // The Z pattern expects an RFC 822 offset, as in "...T10:30:15-0600".
                            // The parsed instant is re-formatted in the device's default time
                            // zone, which drops the seconds and the offset.
                            SimpleDateFormat parserSDF=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                            SimpleDateFormat parserSDFDB=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date aux1   = parserSDF.parse(agenda.getStart());
                            Date aux2   = parserSDF.parse(agenda.getEnd());

                            start       = parserSDFDB.format(aux1);
                            end         = parserSDFDB.format(aux2);
                            // id comes from the server entry and id_bloque from the enclosing
                            // block, so each stored row records its block.
                            cv.put("id"          , agenda.getId());
                            cv.put("id_bloque"   , bloque.getId());
                            cv.put("start"       , start);
                            cv.put("allDay"      , agenda.getAllDay());
                            cv.put("end"         , end);
                            cv.put("prioritario" , agenda.getPrioritario());
                            cv.put("codigo"      , agenda.getCodigo());
                            // 0 marks rows loaded here, as opposed to the 1 that insertAgendaNueva
                            // writes.
                            cv.put("nuevo"       , 0);
                            db.insertOrThrow("Agenda", null, cv);
                        }
                    }
                }
                db.setTransactionSuccessful();
            }catch (Exception e){
                Log.i(TAG, "Error al insertar Agenda ...." + e.getMessage());
                throw new RuntimeException(e);
            }finally {
                db.endTransaction();
                // Closes the handle after every batch; the next call obtains a fresh one through
                // opemDB.
                db.close();
            }
        }
    }

    /**
     * Unlike insertAgenda, a failure here is only logged, so the caller cannot tell whether the
     * row was stored.
     */
    public void insertAgendaNueva(Agenda agenda) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        try{
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            // Local agendas always get id 0. start and end are stored exactly as given, without
            // the reformatting insertAgenda applies, so callers pass them as "yyyy-MM-dd HH:mm".
            cv.put("id"          , 0);
            cv.put("id_bloque"   , agenda.getId_bloque());
            cv.put("start"       , agenda.getStart());
            cv.put("allDay"      , agenda.getAllDay());
            cv.put("end"         , agenda.getEnd());
            cv.put("prioritario" , agenda.getPrioritario());
            cv.put("codigo"      , agenda.getCodigo());
            // selectAgendaNuevos filters on this 1.
            cv.put("nuevo"       , 1);
            db.insertOrThrow("Agenda", null, cv);
            db.setTransactionSuccessful();
        }catch (Exception e){
            Log.i(TAG, "Error al insertar Agenda ...." + e.getMessage());
        }finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Every row in SQLite's natural order, with start and end returned as the stored text.
     */
    public List<Agenda> selectAgenda() {
        SQLiteDatabase db=opemDB.getReadableDatabase();
        List<Agenda> listaAgenda = new ArrayList <> ();

        Cursor result=db.rawQuery(SELECT_AGENDA, null);
        try{
            while(result.moveToNext()) {
                Agenda agenda = new Agenda();
                agenda.setId(result.getLong(result.getColumnIndex("id")));
                agenda.setId_bloque(result.getLong(result.getColumnIndex("id_bloque")));
                agenda.setPrioritario(result.getInt(result.getColumnIndex("prioritario")));
                agenda.setEnd(result.getString(result.getColumnIndex("end")));
                agenda.setStart(result.getString(result.getColumnIndex("start")));
                agenda.setAllDay(result.getInt(result.getColumnIndex("allDay")));
                agenda.setCodigo(result.getString(result.getColumnIndex("codigo")));
                listaAgenda.add(agenda);
            }
        } finally {
            result.close();
        }
        return listaAgenda;
    }

    // Agendas whose start/end range contains the given date
    public List<Agenda> selectAgendaPorFecha(String fecha) {
        SQLiteDatabase db=opemDB.getReadableDatabase();
        List<Agenda> listaAgenda = new ArrayList <> ();

        // The same value fills both placeholders: it is the upper bound for start and the lower
        // bound for end.
        String[] args= {fecha, fecha};
        Log.i(TAG, "FECHA ACTUAL: " + fecha);
        // Dumps the whole table to the log before the query; this only logs and does not change
        // the result.
        imprimeAgenda();

        Cursor result=db.rawQuery(SELECT_AGENDA_POR_FECHAS, args);
        try{
            while(result.moveToNext()) {
                Agenda agenda = new Agenda();
                agenda.setId(result.getLong(result.getColumnIndex("id")));
                agenda.setId_bloque(result.getLong(result.getColumnIndex("id_bloque")));
                agenda.setPrioritario(result.getInt(result.getColumnIndex("prioritario")));
                agenda.setEnd(result.getString(result.getColumnIndex("end")));
                agenda.setStart(result.getString(result.getColumnIndex("start")));
                agenda.setAllDay(result.getInt(result.getColumnIndex("allDay")));
                agenda.setCodigo(result.getString(result.getColumnIndex("codigo")));
                listaAgenda.add(agenda);
            }
        } finally {
            result.close();
        }
        return listaAgenda;
    }

    /**
     * Logs each row, formatted by Helper.stringify, between two marker lines, with start and end
     * normalized by SELECT_IMPRIME; it returns nothing.
     */
    public void imprimeAgenda() {
        SQLiteDatabase db=opemDB.getReadableDatabase();
        List<Agenda> listaAgenda = new ArrayList <> ();

        Cursor result=db.rawQuery(SELECT_IMPRIME, null);
        Log.i(TAG, "AGENDA******" );
        try{
            while(result.moveToNext()) {
                Agenda agenda = new Agenda();
                agenda.setId(result.getLong(result.getColumnIndex("id")));
                agenda.setId_bloque(result.getLong(result.getColumnIndex("id_bloque")));
                agenda.setPrioritario(result.getInt(result.getColumnIndex("prioritario")));
                agenda.setEnd(result.getString(result.getColumnIndex("end")));
                agenda.setStart(result.getString(result.getColumnIndex("start")));
                agenda.setAllDay(result.getInt(result.getColumnIndex("allDay")));
                agenda.setCodigo(result.getString(result.getColumnIndex("codigo")));
                listaAgenda.add(agenda);
                Log.i(TAG, Helper.stringify(agenda) );
            }
            Log.i(TAG, "***********" );
        } finally {
            result.close();
        }

    }

    /**
     * Number of agendas starting on the given "yyyy-MM-dd" day, or 0 if there are none. The
     * aggregate query always yields one row, so the loop runs once.
     */
    public int countAgendaFecha(String fecha) {
        SQLiteDatabase db=opemDB.getReadableDatabase();
        String[] args = {fecha};
        int count=0;
        Cursor result=db.rawQuery(SELECT_COUNT_AGENDA, args);
        try{
            while(result.moveToNext()) {
                count   = result.getInt(result.getColumnIndex("total"));
            }
        }finally {
            result.close();
        }
        return count;
    }

    /**
     * Total row count, covering server-loaded and local entries.
     */
    public int countAgenda() {
        SQLiteDatabase db=opemDB.getReadableDatabase();
        int count=0;
        Cursor result=db.rawQuery(SELECT_COUNT, null);
        try{
            while(result.moveToNext()) {
                count   = result.getInt(result.getColumnIndex("total"));
            }
        }finally {
            result.close();
        }
        return count;
    }

    /**
     * Returns one Agenda per distinct day, with only start set to that day's text; the other
     * fields are left unset.
     */
    public List<Agenda> fechasAgenda() {
        SQLiteDatabase db=opemDB.getReadableDatabase();
        List<Agenda> listaAgenda = new ArrayList <> ();

        Cursor result=db.rawQuery(SELECT_FECHAS, null);
        try{
            while(result.moveToNext()) {
                Agenda agenda = new Agenda();
                agenda.setStart(result.getString(result.getColumnIndex("start")));
                listaAgenda.add(agenda);
            }
        } finally {
            result.close();
        }
        return listaAgenda;
    }

    /**
     * Sets start and nuevo on the rows with this id, writing start as given without the
     * reformatting insertAgenda does. Every locally created entry has id 0, so passing 0 updates
     * all of them at once. Errors are only logged, and an id that matches no row changes nothing.
     */
    public void updateAgenda(long agenda_id, String codigo, String start, int nuevo) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        try {

            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("start"          , start);
            cv.put("nuevo"          , nuevo);

            String condition = "id = ?";
            String[] args = {String.valueOf(agenda_id)};
            db.update("Agenda", cv, condition , args);

            db.setTransactionSuccessful();
        } catch (Exception e){
            Log.i(TAG, "Error al modificar Agenda ...." + e.getMessage());
        }finally {
            db.endTransaction();
            // Closes the handle whether or not the update succeeded.
            db.close();
        }
    }

    /**
     * Sets prioritario and nuevo on the rows with this id, with the same rules as updateAgenda:
     * errors are only logged, and id 0 reaches every local entry.
     */
    public void updateAgendaPrioritario(long agenda_id, int prioritario, int nuevo) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        try {

            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("prioritario"          , prioritario);
            cv.put("nuevo"          , nuevo);

            String condition = "id = ?";
            String[] args = {String.valueOf(agenda_id)};
            db.update("Agenda", cv, condition , args);

            db.setTransactionSuccessful();
        } catch (Exception e){
            Log.i(TAG, "Error al modificar Agenda ...." + e.getMessage());
        }finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Changes only nuevo. For example, writing 0 takes the row out of what selectAgendaNuevos
     * returns.
     */
    public void updateEstatus(long agenda_id, int nuevo) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        try {

            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("nuevo"          , nuevo);

            String condition = "id = ?";
            String[] args = {String.valueOf(agenda_id)};
            db.update("Agenda", cv, condition , args);

            db.setTransactionSuccessful();
        } catch (Exception e){
            Log.i(TAG, "Error al modificar Agenda ...." + e.getMessage());
        }finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Rows with nuevo = 1: those created by insertAgendaNueva and any row an update method has set
     * to 1.
     */
    public List<Agenda> selectAgendaNuevos() {
        SQLiteDatabase db=opemDB.getReadableDatabase();
        List<Agenda> listaAgenda = new ArrayList <> ();

        Cursor result=db.rawQuery(SELECT_AGENDA_NUEVOS, null);
        try{
            while(result.moveToNext()) {
                Agenda agenda = new Agenda();
                agenda.setId(result.getLong(result.getColumnIndex("id")));
                agenda.setId_bloque(result.getLong(result.getColumnIndex("id_bloque")));
                agenda.setPrioritario(result.getInt(result.getColumnIndex("prioritario")));
                agenda.setEnd(result.getString(result.getColumnIndex("end")));
                agenda.setStart(result.getString(result.getColumnIndex("start")));
                agenda.setAllDay(result.getInt(result.getColumnIndex("allDay")));
                agenda.setCodigo(result.getString(result.getColumnIndex("codigo")));

                listaAgenda.add(agenda);
            }
        } finally {
            result.close();
        }
        return listaAgenda;
    }

}
