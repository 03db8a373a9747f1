/*
 * Keeps tickets in a local SQLite database reached through one shared OpemDB helper, and reads
 * them back as Ticket objects or as single counts. Callers get the single instance from
 * obtenerInstancia, which must first run with a Context because every other method uses the static
 * helper it sets. insertTicket and updateSincronizado write inside a transaction and close the
 * database afterwards. Reads run one of the SQL strings held in the static fields with bound
 * arguments. Many counts join Ticket to TicketDetalle and Accion and filter on the text in
 * Accion.default_value_1. Date filters compare only the first ten characters of fecha_realizo.
 */
package mx.com.quarano.playbook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.model.Ticket;
import mx.com.quarano.playbook.sql.OpemDB;

public class TicketDAO {

    /**
     * Created when the class loads; obtenerInstancia returns this same object on every call,
     * whatever Context is passed.
     */
    private static TicketDAO instancia = new TicketDAO();

    private static final String TAG = "TicketDAO";

    /**
     * Shared by all callers and set only by the first obtenerInstancia call; the Context of any
     * later call is ignored. Until that first call it is null, and every method dereferences it.
     */
    private static OpemDB opemDB;

    /**
     * Point and activity together act as the lookup key. insertTicket uses this query to choose
     * between insert and update, and selectTicket uses it to read a ticket back.
     */
    private static String SELECT_TICKET_ID = "SELECT * FROM Ticket " +
            "WHERE punto_id = ? AND actividad_id = ?";

    private static String SELECT_TICKET = "SELECT * FROM Ticket " +
            "WHERE id = ? ";

    /**
     * A stored fecha_realizo matches when its first ten characters equal the argument, so the
     * caller passes only that leading part, in the same format as the stored values.
     */
    private static String SELECT_TICKET_FECHA = "SELECT count(id) as total FROM Ticket " +
            "WHERE substr(fecha_realizo, 1, 10) = ?  ";

    /**
     * count(t.id) counts joined rows, not distinct tickets, so one ticket with two detail rows
     * whose action has the requested type adds 2 to the total.
     */
    private static String SELECT_TICKET_FECHA_TIPO = "SELECT count(t.id) as total " +
            "FROM Ticket t, TicketDetalle td, Accion a " +
            "WHERE t.id = td.ticket_id AND td.accion_id = a.id " +
            "AND substr(t.fecha_realizo, 1, 10) = ? AND a.default_value_1 = ? ";

    /**
     * Counts distinct points that have at least one ticket, not tickets; three tickets spread over
     * two points give 2.
     */
    private static String COUNT_TICKETS = "SELECT count(distinct(punto_id)) as total " +
            " FROM Ticket";

    /**
     * The same join and row counting as SELECT_TICKET_FECHA_TIPO, with the type fixed in the SQL
     * instead of bound.
     */
    private static String COUNT_TICKETS_CHECK_IN = "SELECT count(t.id) as total " +
            "FROM Ticket t, TicketDetalle td, Accion a " +
            "WHERE t.id = td.ticket_id AND td.accion_id = a.id AND a.default_value_1 = 'CHECK_IN' ";

    private static String COUNT_TICKETS_CHECK_OUT = "SELECT count(t.id) as total " +
            "FROM Ticket t, TicketDetalle td, Accion a " +
            "WHERE t.id = td.ticket_id AND td.accion_id = a.id AND a.default_value_1 = 'CHECK_OUT' ";

    private static String COUNT_TICKETS_CHECK_NE = "SELECT count(t.id) as total " +
            "FROM Ticket t, TicketDetalle td, Accion a " +
            "WHERE t.id = td.ticket_id AND td.accion_id = a.id AND a.default_value_1 = 'CHECK_OUT_NE' ";

    /**
     * The arguments bind in order: point id first, then the type compared with
     * Accion.default_value_1.
     */
    private static String COUNT_TICKETS_PUNTO_TIPO = "SELECT count(t.id) as total " +
            "FROM Ticket t, TicketDetalle td, Accion a " +
            "WHERE t.id = td.ticket_id AND td.accion_id = a.id " +
            "AND t.punto_id = ? AND a.default_value_1 = ? ";

    /**
     * Binds point id, type and then the ten-character date prefix, in that order.
     */
    private static String COUNT_TICKETS_PUNTO_TIPO_FECHA = "SELECT count(t.id) as total " +
            "FROM Ticket t, TicketDetalle td, Accion a " +
            "WHERE t.id = td.ticket_id AND td.accion_id = a.id " +
            "AND t.punto_id = ? AND a.default_value_1 = ? AND substr(t.fecha_realizo, 1, 10) = ?";

    /**
     * fecha_realizo comes back cut to its first ten characters under its own column name, so
     * Ticket objects built from this column set hold only that prefix. The same holds for the two
     * queries below.
     */
    private static String SELECT_TODOS = "SELECT id,cia_id,punto_id,codigo,actividad_id," +
            "bloque_id,substr(fecha_realizo, 1, 10) as fecha_realizo," +
            "latitud,longitud,usuario_id,altitud,fecha_sinc,id_estatus," +
            "sincronizado,request " +
            " FROM Ticket";

    private static String SELECT_COMPLETADOS = "SELECT id,cia_id,punto_id,codigo,actividad_id," +
            "bloque_id,substr(fecha_realizo, 1, 10) as fecha_realizo," +
            "latitud,longitud,usuario_id,altitud,fecha_sinc,id_estatus," +
            "sincronizado,request " +
            " FROM Ticket WHERE sincronizado = 1";

    private static String SELECT_TODOS_PENDINTES = "SELECT id,cia_id,punto_id,codigo,actividad_id," +
            "bloque_id,substr(fecha_realizo, 1, 10) as fecha_realizo," +
            "latitud,longitud,usuario_id,altitud,fecha_sinc,id_estatus," +
            "sincronizado,request " +
            " FROM Ticket WHERE sincronizado = 0";

    /**
     * In SQLite, a bare column next to max() takes its value from the row that holds the maximum.
     * default_value_1 therefore belongs to the detail row with the largest rowid for the point.
     * With no matching rows, the single aggregate row holds nulls.
     */
    private static String MAX_TICKETS_PUNTO_TIPO = "SELECT max(td.rowid) as total, a.default_value_1 " +
            "FROM Ticket t, TicketDetalle td, Accion a " +
            "WHERE t.id = td.ticket_id AND td.accion_id = a.id " +
            "AND t.punto_id = ?";

    /**
     * Because accion_id is fixed by the second argument, the distinct count can only be 0 or 1. It
     * tells whether the point has any detail row for that action.
     */
    private static String COUNT_TICKETS_PUNTO_ACCION_ID = "SELECT count(distinct(td.accion_id)) as total " +
            "FROM Ticket t, TicketDetalle td " +
            "WHERE t.id = td.ticket_id " +
            "AND t.punto_id = ? AND td.accion_id = ?";


    private static String SELECT_COUNT_REALIZADOS = "SELECT count(*) as total " +
            "FROM Ticket where id_estatus = 1 ";

    /**
     * A subset of SELECT_COUNT_REALIZADOS: the same status filter plus sincronizado = 1. The point
     * variants below add a bound punto_id to the same filters.
     */
    private static String SELECT_COUNT_ENVIADOS = "SELECT count(*) as total " +
            "FROM Ticket where id_estatus = 1 and sincronizado = 1 ";

    private static String SELECT_COUNT_REALIZADOS_PUNTO = "SELECT count(*) as total " +
            "FROM Ticket where id_estatus = 1 and punto_id = ?";

    private static String SELECT_COUNT_ENVIADOS_PUNTO = "SELECT count(*) as total " +
            "FROM Ticket where id_estatus = 1 and sincronizado = 1 AND punto_id = ?";


    /**
     * Builds the helper only while it is still null, so the first caller's Context is kept for the
     * life of the process.
     */
    public static TicketDAO obtenerInstancia(Context context) {
        if (opemDB == null) {
            opemDB = new OpemDB(context);
        }
        return instancia;
    }

    /**
     * Hands out the helper's writable database. Methods such as insertTicket close the database
     * when they finish, and a later getWritableDatabase call reopens it.
     */
    public SQLiteDatabase getDb() {
        SQLiteDatabase db = opemDB.getWritableDatabase();
        return db;
    }

    /**
     * Empties both tables with no WHERE clause. The two deletes run as separate statements, with
     * no transaction around the pair.
     */
    public void borrarTodosTickets() {
        SQLiteDatabase db = opemDB.getWritableDatabase();
        db.delete("Ticket", null, null);
        db.delete("TicketDetalle", null, null);
    }

    /**
     * The same id string is bound to Ticket.id and to TicketDetalle.ticket_id, so the ticket and
     * all its detail rows go. Each delete runs on its own.
     */
    public void borrarTodosTickets(long id_ticket) {
        SQLiteDatabase db = opemDB.getWritableDatabase();
        String where = "id = ?";
        String whereDetalle = "ticket_id = ?";
        String[] whereArgs = { String.valueOf(id_ticket) };
        db.delete("Ticket", where, whereArgs);
        db.delete("TicketDetalle", whereDetalle, whereArgs);
    }

    /**
     * Writes a ticket keyed by point and activity. If no row has that pair it inserts one;
     * otherwise it overwrites every column but id in the row found. The Ticket's own id is never
     * put into the values. Errors are logged and rethrown, and the finally block always ends the
     * transaction and closes the database.
     */
    public void insertTicket (Ticket ticket) {
        SQLiteDatabase db = opemDB.getWritableDatabase();
        try {
            db.beginTransaction();
            // The lookup runs inside the transaction that the insert or update below then uses.
            Cursor result = db.rawQuery(SELECT_TICKET_ID, new String[]{String.valueOf(ticket.getPunto_id()), String.valueOf(ticket.getActividad_id())});
            // moveToNext returns false on an empty cursor, which means no ticket exists for this
            // point and activity.
            if (!result.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("cia_id", ticket.getCia_id());
                values.put("punto_id", ticket.getPunto_id());
                values.put("codigo", ticket.getCodigo());
                values.put("actividad_id", ticket.getActividad_id());
                values.put("bloque_id", ticket.getBloque_id());
                values.put("fecha_realizo", ticket.getFecha_realizo());
                values.put("latitud", ticket.getLatitud());
                values.put("longitud", ticket.getLongitud());
                values.put("usuario_id", ticket.getUsuario_id());
                values.put("altitud", ticket.getAltitud());
                values.put("fecha_sinc",ticket.getFecha_sinc());
                values.put("id_estatus", ticket.getId_estatus());
                values.put("sincronizado", ticket.getSincronizado());
                values.put("request", ticket.getRequest());
                // Unlike insert, insertOrThrow throws on a constraint failure instead of returning
                // -1. The exception then reaches the catch below and skips
                // setTransactionSuccessful.
                db.insertOrThrow("Ticket", null, values);
            } else {
                ContentValues values = new ContentValues();
                values.put("cia_id", ticket.getCia_id());
                values.put("punto_id", ticket.getPunto_id());
                values.put("codigo", ticket.getCodigo());
                values.put("actividad_id", ticket.getActividad_id());
                values.put("bloque_id", ticket.getBloque_id());
                values.put("fecha_realizo", ticket.getFecha_realizo());
                values.put("latitud", ticket.getLatitud());
                values.put("longitud", ticket.getLongitud());
                values.put("usuario_id", ticket.getUsuario_id());
                values.put("altitud", ticket.getAltitud());
                values.put("fecha_sinc",ticket.getFecha_sinc());
                values.put("id_estatus", ticket.getId_estatus());
                values.put("sincronizado", ticket.getSincronizado());
                values.put("request", ticket.getRequest());
                String where = "id = ?";
                // The id is read from the first row the cursor returns. If several rows share the
                // pair, only that one is updated.
                String[] whereArgs = { result.getString(result.getColumnIndex("id")) };
                // The stored ticket of the same point and activity is updated under its own id.
                db.update("Ticket", values, where, whereArgs);
            }
            result.close();
            // This is reached only when the insert or update succeeded. On an exception the
            // transaction ends without being marked, SQLite rolls it back and the exception
            // reaches the caller.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i(TAG, "Error al insertar puntos ...." + e.getMessage());
            // The try body throws only unchecked exceptions, so Java allows rethrowing e as
            // Exception without a throws clause.
            throw e;
        }finally {
            db.endTransaction();
            // Runs after endTransaction on both the success and the failure path, so each insert
            // closes the database.
            db.close();
        }
    }

    /**
     * Returns null when no row has this id. If the query returns more than one row, each row
     * replaces the previous object and the last one is returned.
     */
    public Ticket selectTicketId(long id_ticket) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor result = db.rawQuery(SELECT_TICKET, new String[]{String.valueOf(id_ticket)});
        Ticket ticket = null;
        try {
            while (result.moveToNext()) {
                ticket = new Ticket();
                ticket.setId(result.getLong(result.getColumnIndex("id")));
                ticket.setCia_id(result.getLong(result.getColumnIndex("cia_id")));
                ticket.setPunto_id(result.getLong(result.getColumnIndex("punto_id")));
                ticket.setCodigo(result.getString(result.getColumnIndex("codigo")));
                ticket.setActividad_id(result.getLong(result.getColumnIndex("actividad_id")));
                ticket.setBloque_id(result.getLong(result.getColumnIndex("bloque_id")));
                ticket.setFecha_realizo(result.getString(result.getColumnIndex("fecha_realizo")));
                ticket.setLatitud(result.getString(result.getColumnIndex("latitud")));
                ticket.setLongitud(result.getString(result.getColumnIndex("longitud")));
                ticket.setUsuario_id(result.getString(result.getColumnIndex("usuario_id")));
                ticket.setAltitud(result.getString(result.getColumnIndex("altitud")));
                ticket.setFecha_sinc(result.getString(result.getColumnIndex("fecha_sinc")));
                ticket.setId_estatus(result.getInt(result.getColumnIndex("id_estatus")));
                ticket.setSincronizado(result.getInt(result.getColumnIndex("sincronizado")));
                ticket.setRequest(result.getString(result.getColumnIndex("request")));
            }
        } finally {
            result.close();
        }
        return ticket;
    }

    /**
     * Returns null when the point has no ticket for the activity. With several matching rows, the
     * last one read is returned.
     */
    public Ticket selectTicket(long id_punto, long actividad_id) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor result = db.rawQuery(SELECT_TICKET_ID, new String[]{String.valueOf(id_punto), String.valueOf(actividad_id)});
        Ticket ticket = null;
        try {
            while (result.moveToNext()) {
                ticket = new Ticket();
                ticket.setId(result.getLong(result.getColumnIndex("id")));
                ticket.setCia_id(result.getLong(result.getColumnIndex("cia_id")));
                ticket.setPunto_id(result.getLong(result.getColumnIndex("punto_id")));
                ticket.setCodigo(result.getString(result.getColumnIndex("codigo")));
                ticket.setActividad_id(result.getLong(result.getColumnIndex("actividad_id")));
                ticket.setBloque_id(result.getLong(result.getColumnIndex("bloque_id")));
                ticket.setFecha_realizo(result.getString(result.getColumnIndex("fecha_realizo")));
                ticket.setLatitud(result.getString(result.getColumnIndex("latitud")));
                ticket.setLongitud(result.getString(result.getColumnIndex("longitud")));
                ticket.setUsuario_id(result.getString(result.getColumnIndex("usuario_id")));
                ticket.setAltitud(result.getString(result.getColumnIndex("altitud")));
                ticket.setFecha_sinc(result.getString(result.getColumnIndex("fecha_sinc")));
                ticket.setId_estatus(result.getInt(result.getColumnIndex("id_estatus")));
                ticket.setSincronizado(result.getInt(result.getColumnIndex("sincronizado")));
                ticket.setRequest(result.getString(result.getColumnIndex("request")));
            }
        } finally {
            result.close();
        }
        return ticket;
    }

    /**
     * Despite the general name, reads only tickets with sincronizado = 1, with fecha_realizo cut
     * to ten characters. Returns an empty list when there are none.
     */
    public List<Ticket> selectTickets() {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        List<Ticket> lTickets = new ArrayList<Ticket>();
        Cursor result = db.rawQuery(SELECT_COMPLETADOS, null);
        try {
            while (result.moveToNext()) {
                Ticket ticket = new Ticket();
                ticket.setId(result.getLong(result.getColumnIndex("id")));
                ticket.setCia_id(result.getLong(result.getColumnIndex("cia_id")));
                ticket.setPunto_id(result.getLong(result.getColumnIndex("punto_id")));
                ticket.setCodigo(result.getString(result.getColumnIndex("codigo")));
                ticket.setActividad_id(result.getLong(result.getColumnIndex("actividad_id")));
                ticket.setBloque_id(result.getLong(result.getColumnIndex("bloque_id")));
                ticket.setFecha_realizo(result.getString(result.getColumnIndex("fecha_realizo")));
                ticket.setLatitud(result.getString(result.getColumnIndex("latitud")));
                ticket.setLongitud(result.getString(result.getColumnIndex("longitud")));
                ticket.setUsuario_id(result.getString(result.getColumnIndex("usuario_id")));
                ticket.setAltitud(result.getString(result.getColumnIndex("altitud")));
                ticket.setFecha_sinc(result.getString(result.getColumnIndex("fecha_sinc")));
                ticket.setId_estatus(result.getInt(result.getColumnIndex("id_estatus")));
                ticket.setSincronizado(result.getInt(result.getColumnIndex("sincronizado")));
                ticket.setRequest(result.getString(result.getColumnIndex("request")));
                lTickets.add(ticket);
            }
        } finally {
            result.close();
        }
        return lTickets;
    }

    /**
     * An aggregate with no GROUP BY always returns exactly one row, so count is read even when
     * nothing matches, giving 0. The other count methods rely on the same rule.
     */
    public int selectTicketFecha(String fecha) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor result = db.rawQuery(SELECT_TICKET_FECHA, new String[]{fecha});
        int count = 0;
        try {
            while (result.moveToNext()) {
                count = result.getInt(result.getColumnIndex("total"));
            }
        } finally {
            result.close();
        }
        return count;
    }


    /**
     * The type is compared with Accion.default_value_1. The result counts joined detail rows, so
     * it can exceed the number of tickets for that date.
     */
    public int selectTicketFechaTipo(String fecha, String tipo) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor result = db.rawQuery(SELECT_TICKET_FECHA_TIPO, new String[]{fecha, tipo});
        int count = 0;
        try {
            while (result.moveToNext()) {
                count = result.getInt(result.getColumnIndex("total"));
            }
        } finally {
            result.close();
        }
        return count;
    }

    /**
     * Returns the number of distinct points with tickets, as computed by COUNT_TICKETS, not the
     * number of tickets.
     */
    public int selectTicketCount() {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor result = db.rawQuery(COUNT_TICKETS, null);
        int count = 0;
        try {
            while (result.moveToNext()) {
                count = result.getInt(result.getColumnIndex("total"));
            }
        } finally {
            result.close();
        }
        return count;
    }

    /**
     * Actividades completadas
     */
    public int selectCountActividadesRealizadas() {
        // Counts the tickets whose id_estatus is 1, whatever their sincronizado value.
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor result = db.rawQuery(SELECT_COUNT_REALIZADOS, null);
        int count = 0;
        try {
            while (result.moveToNext()) {
                count = result.getInt(result.getColumnIndex("total"));
            }
        } finally {
            result.close();
        }
        return count;
    }

    /**
     * Actividades sincronizadas
     */
    public int selectCountActividadesEnviadas() {
        // Counts only the tickets with id_estatus 1 that are also marked sincronizado = 1, so the
        // result never exceeds selectCountActividadesRealizadas.
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor result = db.rawQuery(SELECT_COUNT_ENVIADOS, null);
        int count = 0;
        try {
            while (result.moveToNext()) {
                count = result.getInt(result.getColumnIndex("total"));
            }
        } finally {
            result.close();
        }
        return count;
    }

    /**
     * actividades completadas por punto
     */
    public int selectCountActividadesRealizadasPunto(String punto) {
        // The point arrives as text and is bound to punto_id unchanged.
        SQLiteDatabase db = opemDB.getReadableDatabase();
        String[] _tmpPunto = {punto};
        Cursor result = db.rawQuery(SELECT_COUNT_REALIZADOS_PUNTO, _tmpPunto);
        int count = 0;
        try {
            while (result.moveToNext()) {
                count = result.getInt(result.getColumnIndex("total"));
            }
        } finally {
            result.close();
        }
        return count;
    }

    /**
     * Actividades sincronizadas por punto
     */
    public int selectCountActividadesEnviadasPunto(String punto) {
        // Same filter as selectCountActividadesEnviadas, limited to one point given as text.
        SQLiteDatabase db = opemDB.getReadableDatabase();
        String[] _tmpPunto = {punto};
        Cursor result = db.rawQuery(SELECT_COUNT_ENVIADOS_PUNTO, _tmpPunto);
        int count = 0;
        try {
            while (result.moveToNext()) {
                count = result.getInt(result.getColumnIndex("total"));
            }
        } finally {
            result.close();
        }
        return count;
    }

    /**
     * Counts joined detail rows whose action type is CHECK_IN. A ticket with two such details
     * counts twice.
     */
    public int selectTicketCheckIn() {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor result = db.rawQuery(COUNT_TICKETS_CHECK_IN, null);
        int count = 0;
        try {
            while (result.moveToNext()) {
                count = result.getInt(result.getColumnIndex("total"));
            }
        } finally {
            result.close();
        }
        return count;
    }

    /**
     * Counts joined detail rows whose action type is CHECK_OUT. The rows for CHECK_OUT_NE are
     * counted separately by selectTicketCheckOutNE.
     */
    public int selectTicketCheckOut() {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor result = db.rawQuery(COUNT_TICKETS_CHECK_OUT, null);
        int count = 0;
        try {
            while (result.moveToNext()) {
                count = result.getInt(result.getColumnIndex("total"));
            }
        } finally {
            result.close();
        }
        return count;
    }

    /**
     * The point id is turned into a string for binding. The type is matched exactly against
     * Accion.default_value_1, so a text that differs in any character gives 0.
     */
    public int selectTicketPuntoTipo(long idPunto, String tipo) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor result = db.rawQuery(COUNT_TICKETS_PUNTO_TIPO, new String[] {String.valueOf(idPunto), tipo});
        int count = 0;
        try {
            while (result.moveToNext()) {
                count = result.getInt(result.getColumnIndex("total"));
            }
        } finally {
            result.close();
        }
        return count;
    }

    /**
     * Yields 1 if the point has any detail row with this action and 0 otherwise, because the
     * distinct count is over a single fixed accion_id.
     */
    public int selectTicketPuntoAccion(long idPunto, long idAccion) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor result = db.rawQuery(COUNT_TICKETS_PUNTO_ACCION_ID, new String[] {String.valueOf(idPunto),
                String.valueOf(idAccion)});
        int count = 0;
        try {
            while (result.moveToNext()) {
                count = result.getInt(result.getColumnIndex("total"));
            }
        } finally {
            result.close();
        }
        return count;
    }

    /**
     * Returns the action type of the detail row with the largest rowid among the point's tickets.
     */
    public String selectUltimoTicketPuntoTipo(long idPunto) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor result = db.rawQuery(MAX_TICKETS_PUNTO_TIPO, new String[] {String.valueOf(idPunto)});
        // Starts as an empty string so the method returns "" if the cursor has no row.
        String rsp = "";
        try {
            while (result.moveToNext()) {
                rsp = result.getString(result.getColumnIndex("default_value_1"));
            }
        } finally {
            result.close();
        }
        // The null check covers a point with no detail rows. The aggregate row then carries a null
        // default_value_1, and "" is returned instead.
        return rsp==null?"":rsp;
    }

    /**
     * Counts joined detail rows whose action type is CHECK_OUT_NE.
     */
    public int selectTicketCheckOutNE() {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Cursor result = db.rawQuery(COUNT_TICKETS_CHECK_NE, null);
        int count = 0;
        try {
            while (result.moveToNext()) {
                count = result.getInt(result.getColumnIndex("total"));
            }
        } finally {
            result.close();
        }
        return count;
    }

    /**
     * The counterpart of selectTickets: only rows with sincronizado = 0, mapped the same way with
     * the shortened fecha_realizo. Returns an empty list when nothing is pending.
     */
    public List<Ticket> selectTicketsPendientes() {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        List<Ticket> lTickets = new ArrayList<Ticket>();
        Cursor result = db.rawQuery(SELECT_TODOS_PENDINTES, null);
        try {
            while (result.moveToNext()) {
                Ticket ticket = new Ticket();
                ticket.setId(result.getLong(result.getColumnIndex("id")));
                ticket.setCia_id(result.getLong(result.getColumnIndex("cia_id")));
                ticket.setPunto_id(result.getLong(result.getColumnIndex("punto_id")));
                ticket.setCodigo(result.getString(result.getColumnIndex("codigo")));
                ticket.setActividad_id(result.getLong(result.getColumnIndex("actividad_id")));
                ticket.setBloque_id(result.getLong(result.getColumnIndex("bloque_id")));
                ticket.setFecha_realizo(result.getString(result.getColumnIndex("fecha_realizo")));
                ticket.setLatitud(result.getString(result.getColumnIndex("latitud")));
                ticket.setLongitud(result.getString(result.getColumnIndex("longitud")));
                ticket.setUsuario_id(result.getString(result.getColumnIndex("usuario_id")));
                ticket.setAltitud(result.getString(result.getColumnIndex("altitud")));
                ticket.setFecha_sinc(result.getString(result.getColumnIndex("fecha_sinc")));
                ticket.setId_estatus(result.getInt(result.getColumnIndex("id_estatus")));
                ticket.setSincronizado(result.getInt(result.getColumnIndex("sincronizado")));
                ticket.setRequest(result.getString(result.getColumnIndex("request")));
                lTickets.add(ticket);
            }
        } finally {
            result.close();
        }
        return lTickets;
    }


    /**
     * Sets only the sincronizado column of the ticket with this id. An id with no row updates
     * nothing and raises no error.
     */
    public void updateSincronizado(long id, int sincronizado) {
        SQLiteDatabase db = opemDB.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("sincronizado", sincronizado);
            String where = "id = ?";
            String[] whereArgs = { String.valueOf(id) };
            db.update("Ticket", values, where, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is logged and not rethrown, so the caller gets no sign of failure.
            // Without setTransactionSuccessful, the change is rolled back when the transaction
            // ends.
            Log.i(TAG, "Error al insertar puntos ...." + e.getMessage());
        }finally {
            db.endTransaction();
            db.close();
        }
    }

}
