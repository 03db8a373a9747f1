/*
 * Stores and reads work-plan agenda rows in the PlanTrabajo table of a local SQLite database,
 * reached through a shared OpemDB helper. The static accessor builds that helper from the first
 * Context it receives and always hands back the same DAO object. Each method then gets its own
 * database handle. Bulk inserts from Bloque lists write nuevo as 0 and single inserts write it as
 * 1; the update methods rewrite nuevo, which is the flag selectAgendaNuevos filters on. The date
 * queries compare only the first ten characters of start.
 */
package mx.com.quarano.playbook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.model.Agenda;
import mx.com.quarano.playbook.model.Bloque;
import mx.com.quarano.playbook.sql.OpemDB;

public class PlanTrabajoDAO {

	/**
	 * Set only inside obtenerInstancia, so any instance method called before that accessor has run
	 * dereferences null.
	 */
	private static OpemDB opemDB;
	/**
	 * Created when the class loads; the Context passed to obtenerInstancia has no effect on which
	 * object is returned.
	 */
	private static PlanTrabajoDAO instancia = new PlanTrabajoDAO();
	private static final String TAG = "PlanTrabajoDAO";
	
	private static String SELECT_AGENDA = "SELECT * FROM PlanTrabajo";
	private static String SELECT_AGENDA_NUEVOS = "SELECT * FROM PlanTrabajo WHERE nuevo = 1";
	/**
	 * A row matches only when the first ten characters of its start text equal the bound parameter
	 * exactly, so callers must pass a value in that same ten-character form.
	 */
	private static String SELECT_AGENDA_POR_FECHAS = "SELECT * FROM PlanTrabajo WHERE substr(start, 1, 10) = ?";
	private static String SELECT_COUNT_AGENDA = "SELECT count(id) as total FROM PlanTrabajo WHERE substr(start, 1, 10) = ? ";
	private static String SELECT_COUNT = "SELECT count(id) as total FROM PlanTrabajo";
	/**
	 * Yields one row per distinct ten-character prefix, sorted ascending by that prefix because
	 * "order by 1" refers to the first selected column.
	 */
	private static String SELECT_FECHAS = "SELECT substr(start, 1, 10) as start FROM PlanTrabajo group by substr(start, 1, 10) order by 1";
	
	/**
	 * The Context is used only on the first call that finds the helper null; later calls ignore
	 * it.
	 */
	public static PlanTrabajoDAO obtenerInstancia(Context c) {
		if (opemDB == null) {
			opemDB = new OpemDB(c);
		}
		return instancia;
	}
	
	public SQLiteDatabase getDb(){
		return opemDB.getWritableDatabase();
	}
	
	public void borrarAgendas() {
		SQLiteDatabase db = opemDB.getWritableDatabase();
        // A null where clause removes every row in the table.
        db.delete("PlanTrabajo",null,null);
	}
	
	public void insertAgenda(List<Bloque> listaBloque) {
		SQLiteDatabase db = opemDB.getReadableDatabase();
		// Without blocks no transaction is opened and the database stays open
		if (listaBloque != null && !listaBloque.isEmpty()) {
			try{
				db.beginTransaction();
				for(Bloque bloque: listaBloque){
					// Blocks whose agenda list is null or empty add nothing and raise no error.
					if (bloque.getAgenda() != null && !bloque.getAgenda().isEmpty()) {
						for(Agenda agenda:bloque.getAgenda()){
							ContentValues values = new ContentValues();
							values.put("id", agenda.getId());
							values.put("id_bloque", bloque.getId());
							values.put("start", agenda.getStart());
							values.put("allDay", agenda.getAllDay());
							values.put("end", agenda.getEnd());
							values.put("prioritario", agenda.getPrioritario());
							values.put("codigo", agenda.getCodigo());
	
							values.put("nuevo", 0);
							// Any insert failure jumps to the catch before
							// setTransactionSuccessful, so endTransaction rolls back the whole
							// batch and nothing from the list is stored. The error reaches the caller.
							db.insertOrThrow("PlanTrabajo", null, values);
						}
					}		
				}				
				db.setTransactionSuccessful();
			}catch(Exception e){
				Log.i(TAG, "Error al insertar PlanTrabajo ...."+e.getMessage());
				// Rethrown after logging, so the caller sees the failure, unlike the single-row
				// insert and the update methods.
				throw e;
			}finally{
				db.endTransaction();
				// Runs after endTransaction, so the handle is closed whether the batch was
				// committed or rolled back.
				db.close();
			}
		}
	}

	
	/**
	 * Inserts one row flagged nuevo = 1 inside its own transaction. On a failure the row is rolled
	 * back, the message is logged and nothing reaches the caller.
	 */
	public void insertAgendaNueva(Agenda agenda) {
		SQLiteDatabase db = opemDB.getReadableDatabase();
		try{
			db.beginTransaction();
				ContentValues values = new ContentValues();
				// The id is the constant 0 for every row written here; the Agenda's own id is not
				// read.
				values.put("id", 0);
				values.put("id_bloque", agenda.getId_bloque());
				values.put("start", agenda.getStart());
				values.put("allDay", agenda.getAllDay());
				values.put("end", agenda.getEnd());
				values.put("prioritario", agenda.getPrioritario());
				values.put("codigo", agenda.getCodigo());
				values.put("nuevo", 1);
				db.insertOrThrow("PlanTrabajo", null, values);
			db.setTransactionSuccessful();
		}catch(Exception e){
			Log.i(TAG, "Error al insertar PlanTrabajo ...."+e.getMessage());
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Maps every row of the table to an Agenda, and an empty table gives an empty list. The nuevo
	 * column is read into no field. Only the cursor is closed here, not the database handle.
	 */
	public List<Agenda>selectAgenda() {
		SQLiteDatabase db = opemDB.getReadableDatabase();
		List<Agenda> listaAgenda = new ArrayList<Agenda>();
		Cursor cursor = null;
		
		cursor = db.rawQuery(SELECT_AGENDA,null);
		try{
			while(cursor.moveToNext()){
				Agenda agenda = new Agenda();
				agenda.setId(cursor.getLong(cursor.getColumnIndex("id")));
				agenda.setId_bloque(cursor.getLong(cursor.getColumnIndex("id_bloque")));
				agenda.setPrioritario(cursor.getInt(cursor.getColumnIndex("prioritario")));
				agenda.setEnd(cursor.getString(cursor.getColumnIndex("end")));
				agenda.setStart(cursor.getString(cursor.getColumnIndex("start")));
				agenda.setAllDay(cursor.getInt(cursor.getColumnIndex("allDay")));
				agenda.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
				listaAgenda.add(agenda);
			}
		}finally{
			cursor.close();
		}
		return listaAgenda;
	}
	
	/**
	 * Uses the same column mapping as selectAgenda, limited to rows whose start prefix equals
	 * fecha.
	 */
	public List<Agenda>selectAgendaPorFecha(String fecha) {
		SQLiteDatabase db = opemDB.getReadableDatabase();
		List<Agenda> listaAgenda = new ArrayList<Agenda>();
		Cursor cursor = null;
		String[]strings ={fecha};
		cursor = db.rawQuery(SELECT_AGENDA_POR_FECHAS,strings);
		try{
			while(cursor.moveToNext()){
				Agenda agenda = new Agenda();
				agenda.setId(cursor.getLong(cursor.getColumnIndex("id")));
				agenda.setId_bloque(cursor.getLong(cursor.getColumnIndex("id_bloque")));
				agenda.setPrioritario(cursor.getInt(cursor.getColumnIndex("prioritario")));
				agenda.setEnd(cursor.getString(cursor.getColumnIndex("end")));
				agenda.setStart(cursor.getString(cursor.getColumnIndex("start")));
				agenda.setAllDay(cursor.getInt(cursor.getColumnIndex("allDay")));
				agenda.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
				listaAgenda.add(agenda);
			}
		}finally{
			cursor.close();
		}
		return listaAgenda;
	}
	
	/**
	 * The count query always returns a single row, so the loop runs once and total is 0 when no
	 * start prefix matches fecha.
	 */
	public int countAgendaFecha(String fecha){
		SQLiteDatabase db = opemDB.getReadableDatabase();
		Cursor cursor = null;
		int total = 0;
		
		String[]strings = {fecha};
	    cursor = db.rawQuery(SELECT_COUNT_AGENDA,strings);
		try{
			while(cursor.moveToNext()){
				total = cursor.getInt(cursor.getColumnIndex("total"));
			}
		}finally{
			cursor.close();		
		}
		return total;
	}
	
	/**
	 * Same single-row count as countAgendaFecha, over the whole table.
	 */
	public int countAgenda(){
		SQLiteDatabase db = opemDB.getReadableDatabase();
		Cursor cursor = null;
		int total = 0;
		
	    cursor = db.rawQuery(SELECT_COUNT,null);
		try{
			while(cursor.moveToNext()){
				total = cursor.getInt(cursor.getColumnIndex("total"));
			}
		}finally{
			cursor.close();		
		}
		return total;
	}
	
	/**
	 * Each returned Agenda carries only start, holding a distinct ten-character prefix. Every
	 * other field keeps whatever the Agenda constructor sets.
	 */
	public List<Agenda>fechasAgenda(){
		SQLiteDatabase db = opemDB.getReadableDatabase();
		List<Agenda> listaAgenda = new ArrayList<Agenda>();
		Cursor cursor = null;
		
	    cursor = db.rawQuery(SELECT_FECHAS,null);
		try{
			while(cursor.moveToNext()){
				Agenda agenda = new Agenda();
				agenda.setStart(cursor.getString(cursor.getColumnIndex("start")));
				listaAgenda.add(agenda);
			}
		}finally{
			cursor.close();		
		}
		return listaAgenda;
	}
	
	/**
	 * Rewrites start, codigo and nuevo on rows whose id equals idAgenda. If no row matches,
	 * nothing changes and no error is raised. Exceptions are logged and swallowed.
	 */
	public void updateAgenda(long idAgenda, String codigo, String fecha, int nuevo){
		SQLiteDatabase db = opemDB.getReadableDatabase();
		try{
			db.beginTransaction();
			ContentValues contentValues = new ContentValues();
			contentValues.put("start", fecha);
			contentValues.put("codigo", codigo);
			contentValues.put("nuevo", nuevo);
			String where =  "id = ?";
			String[] strings = {String.valueOf(idAgenda)};
			// The id is bound as text; SQLite converts it when comparing against a numeric id
			// column.
			db.update("PlanTrabajo", contentValues, where, strings);
			db.setTransactionSuccessful();
		}catch(Exception e){
			Log.i(TAG, "Error al modificar Agenda ...."+e.getMessage());
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Changes only prioritario and nuevo for the given id, with the same swallow-and-log error
	 * handling as updateAgenda.
	 */
	public void updateAgendaPrioritario(long id, int prioritario, int estatus){
		SQLiteDatabase db = opemDB.getReadableDatabase();
		try{
			db.beginTransaction();
			ContentValues contentValues = new ContentValues();
			contentValues.put("prioritario", prioritario);
			contentValues.put("nuevo", estatus);
			String where =  "id = ?";
			String[] strings = {String.valueOf(id)};
			db.update("PlanTrabajo", contentValues, where, strings);
			db.setTransactionSuccessful();
		}catch(Exception e){
			Log.i(TAG, "Error al modificar PlanTrabajo ...."+e.getMessage());
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	
	 /**
	  * Changes only the nuevo flag. Passing 0 takes the row out of the selectAgendaNuevos result,
	  * since that query keeps only rows flagged 1.
	  */
	 public void updateEstatus(long id, int estatus) {
		 SQLiteDatabase db = opemDB.getReadableDatabase();
		 try{
			 db.beginTransaction();
			  ContentValues contentValues = new ContentValues();
			  contentValues.put("nuevo", estatus);
			  String where =  "id = ?";
			  String[] strings = {String.valueOf(id)};
			  db.update("PlanTrabajo", contentValues, where, strings);
			  db.setTransactionSuccessful();
	     }catch(Exception e){
	    	Log.i(TAG, "Error al modificar Agenda ...."+e.getMessage());
	     }finally{
	    	db.endTransaction();
		 	db.close(); 
	   }
	 }
	 
	 /**
	  * Returns rows flagged nuevo = 1, which are the rows inserted by insertAgendaNueva or updated
	  * to that flag. It uses the same column mapping as selectAgenda.
	  */
	 public  List<Agenda>selectAgendaNuevos() {
			SQLiteDatabase db = opemDB.getReadableDatabase();
			List<Agenda> listaAgenda = new ArrayList<Agenda>();
			Cursor cursor = null;
			
			cursor = db.rawQuery(SELECT_AGENDA_NUEVOS,null);
			try{
				while(cursor.moveToNext()){
					Agenda agenda = new Agenda();
					agenda.setId(cursor.getLong(cursor.getColumnIndex("id")));
					agenda.setId_bloque(cursor.getLong(cursor.getColumnIndex("id_bloque")));
					agenda.setPrioritario(cursor.getInt(cursor.getColumnIndex("prioritario")));
					agenda.setEnd(cursor.getString(cursor.getColumnIndex("end")));
					agenda.setStart(cursor.getString(cursor.getColumnIndex("start")));
					agenda.setAllDay(cursor.getInt(cursor.getColumnIndex("allDay")));
					agenda.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
					// Sets id_bloque again with the same value already read a few lines above, so
					// the result is unchanged.
					agenda.setId_bloque(cursor.getLong(cursor.getColumnIndex("id_bloque")));
					listaAgenda.add(agenda);
				}
			}finally{
				cursor.close();
			}
			return listaAgenda;
		}
}
