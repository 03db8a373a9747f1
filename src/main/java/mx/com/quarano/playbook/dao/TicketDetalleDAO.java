/*
 * Reads and writes TicketDetalle rows, one per answered action of a ticket, through a single
 * OpemDB helper kept in a static field. obtenerInstancia must run before any other method, because
 * every method dereferences that helper and it is only created there. insertDetalleTicket stores
 * new rows with sincronizado 0, and updateSincTicket later sets that flag for a single ticket and
 * action pair. The image queries look only at actions whose Accion type is 'firma' or 'foto',
 * either to list pending rows or to count all rows and synced rows. One query joins Ticket,
 * TicketDetalle and Accion to report a point's latest CHECK_IN or CHECK_OUT value.
 */
package mx.com.quarano.playbook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.model.DetalleTicket;
import mx.com.quarano.playbook.sql.OpemDB;

public class TicketDetalleDAO
{
	private static final String TAG = "TicketDetalleDAO";
	/**
	 * Created eagerly when the class loads, while the helper below is filled lazily by
	 * obtenerInstancia.
	 */
	private static TicketDetalleDAO instancia = new TicketDetalleDAO();
	/**
	 * Static, so the helper built from the first Context is reused by every later caller.
	 */
	private static OpemDB opemDB;
	private static String SELECT_TICKET_DETALLE_ID = "SELECT * FROM TicketDetalle WHERE ticket_id = ? AND accion_id = ? ";
	private static String SELECT_DETALLE_ID_TICKET = "SELECT * FROM TicketDetalle WHERE ticket_id = ? ";
	private static String COUNT_IMAGENES_TICKET_DETALLE = "SELECT count(ticket_id) as total FROM TicketDetalle WHERE accion_id IN (select id from Accion WHERE tipo_id in('firma','foto')) ";
	private static String COUNT_IMAGENES_TICKET_DETALLE_SINC = "SELECT count(ticket_id) as total FROM TicketDetalle WHERE accion_id IN (select id from Accion WHERE tipo_id in('firma','foto')) AND sincronizado = 1";
	private static String IMAGENES_PENDIENTES = "SELECT * FROM TicketDetalle WHERE accion_id IN (select id from Accion WHERE tipo_id in('firma','foto')) and sincronizado = 0";
	/**
	 * MAX without GROUP BY makes this an aggregate that yields exactly one row, and SQLite takes
	 * the bare a.default_value_1 from the row holding the highest ticket id.
	 */
	private static String ULTIMO_TICKET = "SELECT MAX(t.id), a.default_value_1 FROM Ticket t, TicketDetalle td, Accion a WHERE t.id = td.ticket_id AND td.accion_id = a.id AND a.default_value_1 in('CHECK_IN','CHECK_OUT') AND t.punto_id = ?";

	
	public TicketDetalleDAO() {}
	/**
	 * Singleton; crea la base de datos en la primera llamada.
	 */
	public static TicketDetalleDAO obtenerInstancia(Context ctx)
	{
		// Only the first call's Context is used; later contexts are ignored while the helper
		// exists.
		if (opemDB == null)
			opemDB = new OpemDB(ctx);

		return instancia;
	}
	
	/**
	 * Returns the helper's writable database, the same handle the other methods open and use.
	 */
	public SQLiteDatabase getDb(){
		SQLiteDatabase db = opemDB.getWritableDatabase() ;
		return db;
	}
	

	/**
	 * Every row gets the same idTicket and starts unsynchronised; an empty list commits an empty
	 * transaction.
	 */
	public void insertDetalleTicket(List<DetalleTicket> detallesticket, long idTicket){
		SQLiteDatabase db = opemDB.getWritableDatabase() ;

		try{
			// All rows go into one transaction: if any insert throws, setTransactionSuccessful is
			// skipped and endTransaction rolls every row back, so no partial set of details
			// remains.
			db.beginTransaction();
			for ( DetalleTicket detalleTicket : detallesticket ){
				ContentValues nuevoRegistro = new ContentValues();
				nuevoRegistro.put("ticket_id" , idTicket);	
				nuevoRegistro.put("accion_id" , detalleTicket.getAccion() );
				nuevoRegistro.put("respuesta" , detalleTicket.getRespuesta() );
				nuevoRegistro.put("sincronizado" , 0 );

				//Insertando nuevo registro
				db.insertOrThrow( "TicketDetalle" , null, nuevoRegistro);

			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			Log.e(TAG, "Error al insertar TicketDetalle ...."+e.getMessage());
			// The exception is rethrown after logging so the caller sees the failure, while the
			// finally block still ends the transaction and closes the database.
			throw e;
		}finally{
			db.endTransaction();	
			db.close();
		}

	}

	/**
	 * Sets sincronizado to estatus on the rows matching both ticket and action; zero matching rows
	 * is not treated as an error.
	 */
	public void updateSincTicket(long id_ticket, long id_accion, int estatus){
		SQLiteDatabase db = opemDB.getWritableDatabase() ;
		try{
			db.beginTransaction();
			
				ContentValues datosUpdate = new ContentValues();
				datosUpdate.put("sincronizado" , estatus);
				
				StringBuilder where = new StringBuilder();
				where.append("ticket_id")
				.append(" = ? ")
				.append("AND ")
				.append("accion_id")
				.append(" = ? ");
				
				String[] argumentosWhere = {String.valueOf(id_ticket),String.valueOf(id_accion)};
				db.update("TicketDetalle", datosUpdate, where.toString(), argumentosWhere);
				

			db.setTransactionSuccessful();
		}catch(Exception e){
			// Unlike insertDetalleTicket, a failure here is only logged and is not rethrown.
			Log.e(TAG, "Error al insertar TicketDetalle ...."+e.getMessage());
		}finally{
			db.endTransaction();	
			db.close();
		}

	}
	/**
	 * Maps every detail row of the ticket in the order SQLite returns them; an unknown id gives an
	 * empty list, never null.
	 */
	public List<DetalleTicket> selectDetalle(long idTicket)
	{
		DetalleTicket detalleTicket = null;
		SQLiteDatabase db = opemDB.getReadableDatabase();
		List<DetalleTicket> detallesTicket = new ArrayList<DetalleTicket>();
		
		String[] args = { String.valueOf(idTicket) };
		Cursor cursor = db.rawQuery(SELECT_DETALLE_ID_TICKET, args);
		try
		{

			while (cursor.moveToNext())
			{
				detalleTicket = new  DetalleTicket();
				detalleTicket.setIdTicket(cursor.getLong(cursor.getColumnIndex("ticket_id")));
				detalleTicket.setAccion(cursor.getLong(cursor.getColumnIndex("accion_id")));
				detalleTicket.setRespuesta(cursor.getString(cursor.getColumnIndex("respuesta")));
				detalleTicket.setSincronizado(cursor.getInt(cursor.getColumnIndex("sincronizado")));
				detallesTicket.add(detalleTicket);
			}
		}
		finally
		{
			cursor.close();
		}
		return detallesTicket;
	}
	
	
	
	/**
	 * Uses the same mapping as selectDetalle, but across all tickets, for signature and photo rows
	 * still flagged 0.
	 */
	public List<DetalleTicket> imagenesPendientes()
	{
		DetalleTicket detalleTicket = null;
		SQLiteDatabase db = opemDB.getReadableDatabase();
		List<DetalleTicket> detallesTicket = new ArrayList<DetalleTicket>();
		Cursor cursor = db.rawQuery(IMAGENES_PENDIENTES, null);
		try
		{

			while (cursor.moveToNext())
			{
				detalleTicket = new  DetalleTicket();
				detalleTicket.setIdTicket(cursor.getLong(cursor.getColumnIndex("ticket_id")));
				detalleTicket.setAccion(cursor.getLong(cursor.getColumnIndex("accion_id")));
				detalleTicket.setRespuesta(cursor.getString(cursor.getColumnIndex("respuesta")));
				detalleTicket.setSincronizado(cursor.getInt(cursor.getColumnIndex("sincronizado")));
				detallesTicket.add(detalleTicket);
			}
		}
		finally
		{
			cursor.close();
		}
		return detallesTicket;
	}
	
	public int countImagenesTicketDetalle()
	{
		int cantidad = 0;
		SQLiteDatabase db = opemDB.getReadableDatabase();
		Cursor cursor = db.rawQuery(COUNT_IMAGENES_TICKET_DETALLE, null);
		try
		{
			// The aggregate query returns a single row, so this loop reads it once.
			while (cursor.moveToNext())
			{
				cantidad = cursor.getInt(cursor.getColumnIndex("total"));
			}
		}
		finally
		{
			cursor.close();
		}
		return cantidad;
	}
	
	/**
	 * Despite the shared name, this returns the default_value_1 of the newest ticket at point
	 * id_punto that has a CHECK_IN or CHECK_OUT action. For example, it gives CHECK_OUT when
	 * ticket 12 (check-out) is newer than ticket 9 (check-in). With no match the aggregate row
	 * still exists with NULL, so null is returned rather than the empty string.
	 */
	public String  countImagenesTicketDetalle(long id_punto)
	{
		String estatus = "";
		SQLiteDatabase db = opemDB.getReadableDatabase();
		
		String[] args = { String.valueOf(id_punto) };
		Cursor cursor = db.rawQuery(ULTIMO_TICKET, args);
		try
		{
			while (cursor.moveToNext())
			{
				estatus = cursor.getString(cursor.getColumnIndex("default_value_1"));
			}
		}
		finally
		{
			cursor.close();
		}
		return estatus;
	}
	
	
	/**
	 * Counts only signature and photo rows with sincronizado 1. Paired with
	 * countImagenesTicketDetalle it gives progress such as 3 synced of 5.
	 */
	public int countImagenesTicketDetalleSinc()
	{
		int cantidad = 0;
		SQLiteDatabase db = opemDB.getReadableDatabase();
		Cursor cursor = db.rawQuery(COUNT_IMAGENES_TICKET_DETALLE_SINC, null);
		try
		{
			while (cursor.moveToNext())
			{
				cantidad = cursor.getInt(cursor.getColumnIndex("total"));
			}
		}
		finally
		{
			cursor.close();
		}
		return cantidad;
	}
	
	


}
