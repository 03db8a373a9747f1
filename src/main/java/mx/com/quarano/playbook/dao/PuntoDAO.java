/*
 * Reads and writes rows of the Punto table through one shared database helper, mapping each row to
 * a Punto bean column by column. Callers first get the instance from obtenerInstancia, which
 * builds the static OpemDB on its first call; every other method goes through that helper, so
 * calling them before it would dereference a null opemDB. Each query opens a cursor, copies the 21
 * columns of each row into a new Punto and closes the cursor in a finally block, while
 * insertPuntos writes a whole list inside one transaction. The filtered queries match usuario
 * against four caller-supplied values at once.
 */
package mx.com.quarano.playbook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mx.com.quarano.playbook.model.Punto;
import mx.com.quarano.playbook.sql.OpemDB;

public class PuntoDAO {
	private static final String TAG = "PuntoDAO";
	/**
	 * Shared by every caller and assigned only while still null, so a later obtenerInstancia call
	 * with a different Context keeps the helper built from the first one.
	 */
	private static OpemDB opemDB;
	/**
	 * Created eagerly when the class loads; obtenerInstancia always hands back this same object,
	 * and the class keeps no per-instance state.
	 */
	private static PuntoDAO instancia = new PuntoDAO();
	
	
	//statics
	//INSERT
	private static String INSERT_PUNTO = "INSERT INTO Punto (id,cia_id,codigo,descripcion,latitud,longitud,altitud,creacion,habilitado,pais,estado,ciudad,colonia,calle,exterior,interior,codigo_postal,nombre_contacto,estatus,usuario,es_nuevo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	//SELECT
	private static String SELECT_PUNTOS = "SELECT * FROM Punto WHERE usuario IN (?,?,?,?) order by codigo ";
	/**
	 * Used by the no-argument selectPuntos; it has no usuario filter, so it returns the rows of
	 * every user.
	 */
	private static String SELECT_PUNTOS_ALL = "SELECT * FROM Punto order by codigo ";
	/**
	 * Deliberately left open at the end: selectPuntosPorCodigo appends a parenthesised list of
	 * quoted codes and then the order by clause.
	 */
	private static String SELECT_PUNTOS_CODIGO = "SELECT * FROM Punto WHERE usuario IN (?,?,?,?) AND codigo IN ";
	/**
	 * Same open-ended form as the IN query, completed by selectPuntosAdicionales to select the
	 * rows whose code is not in the list.
	 */
	private static String SELECT_PUNTOS_CODIGO_NOT = "SELECT * FROM Punto WHERE usuario IN (?,?,?,?) AND codigo NOT IN ";
	private static String SELECT_PUNTO = "SELECT * FROM Punto WHERE id = ? order by codigo ";
	private static String SELECT_PUNTO_CODIGO = "SELECT * FROM Punto WHERE codigo = ? order by codigo ";
	/**
	 * Removes only rows whose es_nuevo differs from 1; under SQL comparison rules a NULL es_nuevo
	 * is not matched either. This differs from borrarTodosPuntos, which clears the whole table.
	 */
	private static String DELETE_ALL = "DELETE FROM Punto WHERE es_nuevo <> 1";
	private static String DELETE_NUEVOS = "DELETE FROM Punto WHERE es_nuevo = 1 AND id = ?";
	private static String SELECT_PUNTO_NUEVO = "SELECT * FROM Punto WHERE es_nuevo = 1";
	
	//COUNT
	private static String SELECT_COUNT = "SELECT count(*) as total FROM Punto";
	
	//UPDATE
	private static String UPDATE_PUNTO = "UPDATE Punto set cia_id = ?, codigo = ?, descripcion = ?, latitud = ?, longitud = ?, altitud = ?, creacion = ?, habilitado = ?, pais = ?, estado = ?, ciudad = ?, colonia = ?, calle = ?, exterior = ?, interior = ?, codigo_postal = ?, nombre_contacto = ?, estatus = ?, usuario = ?, es_nuevo = ? where id = ?";
	
	/**
	 * The Context matters only on the first call, when the helper is built; afterwards the
	 * argument is ignored and the same singleton comes back.
	 */
	public static PuntoDAO obtenerInstancia(Context  cntxt){
		if(opemDB == null)
			opemDB =  new OpemDB(cntxt);
		
		return instancia;
	}
	
    /**
     * Hands the writable database to callers that need to run statements this class does not wrap.
     */
    public SQLiteDatabase getDb() {
        return opemDB.getWritableDatabase();
    }

    /**
     * With a null where clause the delete removes every row, including those flagged es_nuevo = 1.
     */
    public void borrarTodosPuntos() {
    	opemDB.getWritableDatabase().delete("Punto", null, null);
    }

	public int countPuntos(){
		SQLiteDatabase db = opemDB.getReadableDatabase();
		int resultado = 0;
         Cursor cursor = db.rawQuery(SELECT_COUNT,null);

         try {
            while (cursor.moveToNext()) {
            	// count(*) always returns exactly one row, so the loop runs once; an empty table
            	// gives 0.
            	resultado = cursor.getInt(cursor.getColumnIndex("total"));
            }
         } finally {
                cursor.close();                
         }
		return resultado;
	}
	
	/**
	 * Inserts the whole list inside one transaction, so either all rows from this call commit or,
	 * when an exception interrupts the loop, none do. An empty list commits nothing.
	 */
	public void insertPuntos(List<Punto> listaPuntos){
        SQLiteDatabase db = opemDB.getWritableDatabase();

		db.beginTransaction();
		try {
			Log.i(TAG, "Puntos a insertar : "+listaPuntos.size());
			// One ContentValues is reused for the whole list; each iteration puts all 21 keys
			// again, so no value from the previous Punto carries over into the next insert.
			ContentValues valores = new ContentValues();
		    for(Punto punto:listaPuntos){
		          valores.put("id", punto.getId());
		          valores.put("cia_id", punto.getCia_id());
		          valores.put("codigo", punto.getCodigo());
		          valores.put("descripcion", punto.getDescripcion());
		          valores.put("latitud", punto.getLatitud());
		          valores.put("longitud", punto.getLongitud());
		          valores.put("altitud", punto.getAltitud());
		          valores.put("creacion", punto.getCreacion());
		          valores.put("habilitado", punto.getHabilitado());
		          valores.put("pais", punto.getPais());
		          valores.put("estado", punto.getEstado());
		          valores.put("ciudad", punto.getCiudad());
		          valores.put("colonia", punto.getColonia());
		          valores.put("calle", punto.getCalle());
		          valores.put("exterior", punto.getExterior());
		          valores.put("interior", punto.getInterior());
		          valores.put("codigo_postal", punto.getCodigo_postal());
		          valores.put("nombre_contacto", punto.getNombre_contacto());
		          valores.put("estatus", punto.getEstatus());
		          valores.put("usuario", punto.getUsuario());
		          valores.put("es_nuevo", punto.getEs_nuevo());
				  
				  // SQLiteDatabase.insert returns -1 instead of throwing when a row cannot be
				  // written, for example on a constraint conflict. In that case only the failing
				  // row is skipped and the rest of the list still commits.
				  db.insert("Punto", null, valores);
			}
		    // Reached only when the loop finishes without throwing; if it is skipped,
		    // endTransaction rolls back every insert made in this call.
		    db.setTransactionSuccessful();
			
		} catch (Exception e){
			// A null list fails at size() and ends up here. The exception is only logged and not
			// rethrown, so the caller gets no sign that nothing was inserted.
			Log.i(TAG, "Error al insertar puntos ...." + e.getMessage()); 
		} finally {
			// The transaction is ended before the connection is closed, and this runs on success
			// and on failure alike; later methods fetch a database again through opemDB.
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Returns every Punto sorted by codigo whatever its usuario; an empty table yields an empty
	 * list, never null.
	 */
	public List<Punto> selectPuntos(){
		SQLiteDatabase db = opemDB.getReadableDatabase();
		List<Punto> resultado = new ArrayList<Punto>();
         Cursor cursor = db.rawQuery(SELECT_PUNTOS_ALL,null);

         try {
            while (cursor.moveToNext()) {
                Punto punto = new Punto();
                // Columns are found by name rather than by position, so the mapping does not
                // depend on the column order of the table or of SELECT *.
                punto.setId(cursor.getLong(cursor.getColumnIndex("id")));
                punto.setCia_id(cursor.getLong(cursor.getColumnIndex("cia_id")));
                punto.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
                punto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
                punto.setLatitud(cursor.getString(cursor.getColumnIndex("latitud")));
                punto.setLongitud(cursor.getString(cursor.getColumnIndex("longitud")));
                punto.setAltitud(cursor.getString(cursor.getColumnIndex("altitud")));
                punto.setCreacion(cursor.getString(cursor.getColumnIndex("creacion")));
                punto.setHabilitado(cursor.getInt(cursor.getColumnIndex("habilitado")));
                punto.setPais(cursor.getString(cursor.getColumnIndex("pais")));
                punto.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
                punto.setCiudad(cursor.getString(cursor.getColumnIndex("ciudad")));
                punto.setColonia(cursor.getString(cursor.getColumnIndex("colonia")));
                punto.setCalle(cursor.getString(cursor.getColumnIndex("calle")));
                punto.setExterior(cursor.getString(cursor.getColumnIndex("exterior")));
                punto.setInterior(cursor.getString(cursor.getColumnIndex("interior")));
                punto.setCodigo_postal(cursor.getString(cursor.getColumnIndex("codigo_postal")));
                punto.setNombre_contacto(cursor.getString(cursor.getColumnIndex("nombre_contacto")));
                punto.setEstatus(cursor.getInt(cursor.getColumnIndex("estatus")));
                punto.setUsuario(cursor.getString(cursor.getColumnIndex("usuario")));
                punto.setEs_nuevo(cursor.getInt(cursor.getColumnIndex("es_nuevo")));
                resultado.add(punto);
            }
         } finally {
                // Runs even if a getter throws partway through a row, so the cursor is never left
                // open; rows already mapped are then lost with the exception.
                cursor.close();                
         }
		return resultado;
	}
	
	/**
	 * The four arguments fill the four placeholders of usuario IN (?,?,?,?) in order, so a row
	 * matches if its usuario equals any one of them. For example, a row stored with usuario equal
	 * to the third argument is returned just as one stored with the first.
	 */
	public List<Punto> selectPuntos(String usuario, String userName, String telefono, String correo){
		SQLiteDatabase db = opemDB.getReadableDatabase();
		String []param = {usuario, userName, telefono, correo};

		List<Punto> resultado = new ArrayList<Punto>();
	    Cursor cursor = db.rawQuery(SELECT_PUNTOS,param);

         try {
            while (cursor.moveToNext()) {
                Punto punto = new Punto();
                punto.setId(cursor.getLong(cursor.getColumnIndex("id")));
                punto.setCia_id(cursor.getLong(cursor.getColumnIndex("cia_id")));
                punto.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
                punto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
                punto.setLatitud(cursor.getString(cursor.getColumnIndex("latitud")));
                punto.setLongitud(cursor.getString(cursor.getColumnIndex("longitud")));
                punto.setAltitud(cursor.getString(cursor.getColumnIndex("altitud")));
                punto.setCreacion(cursor.getString(cursor.getColumnIndex("creacion")));
                punto.setHabilitado(cursor.getInt(cursor.getColumnIndex("habilitado")));
                punto.setPais(cursor.getString(cursor.getColumnIndex("pais")));
                punto.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
                punto.setCiudad(cursor.getString(cursor.getColumnIndex("ciudad")));
                punto.setColonia(cursor.getString(cursor.getColumnIndex("colonia")));
                punto.setCalle(cursor.getString(cursor.getColumnIndex("calle")));
                punto.setExterior(cursor.getString(cursor.getColumnIndex("exterior")));
                punto.setInterior(cursor.getString(cursor.getColumnIndex("interior")));
                punto.setCodigo_postal(cursor.getString(cursor.getColumnIndex("codigo_postal")));
                punto.setNombre_contacto(cursor.getString(cursor.getColumnIndex("nombre_contacto")));
                punto.setEstatus(cursor.getInt(cursor.getColumnIndex("estatus")));
                punto.setUsuario(cursor.getString(cursor.getColumnIndex("usuario")));
                punto.setEs_nuevo(cursor.getInt(cursor.getColumnIndex("es_nuevo")));
                resultado.add(punto);
            }
         } finally {
                cursor.close();                
         }
		return resultado;
	}
	
	/**
	 * Returns the points of the given user whose codigo appears in codigos, sorted by codigo. The
	 * code list is built into the SQL text, while the four user values stay bound parameters.
	 */
	public List<Punto> selectPuntosPorCodigo(String usuario, String userName, String telefono, String correo, List<String> codigos){
		SQLiteDatabase db = opemDB.getReadableDatabase();
		String []param = {usuario, userName, telefono, correo};

		List<Punto> resultado = new ArrayList<Punto>();
		
		// Counts the position in the list so the comma can be left out after the last code.
		int x = 0;
		String cadena = "";
		for(String codigo: codigos){
			// single quotes are doubled so a code cannot break out of the SQL literal
			cadena += "'"+String.valueOf(codigo).replace("'", "''")+"'";
			
			// Adds a comma after every code but the last. For ["A1", "B'2"] the loop builds
			// 'A1','B''2', and a null entry becomes the literal 'null' through String.valueOf.
			if((x+1) != codigos.size()){
				cadena += ",";
			}
			
			x++;
		}
		
		// Gives ('A1','B''2') for the example above; an empty list produces ().
		cadena = "("+cadena+")";
		
	    // The closing order by clause must come after the list, because the constant ends at IN.
	    Cursor cursor = db.rawQuery(SELECT_PUNTOS_CODIGO + cadena + " order by codigo ",param);

         try {
            while (cursor.moveToNext()) {
                Punto punto = new Punto();
                punto.setId(cursor.getLong(cursor.getColumnIndex("id")));
                punto.setCia_id(cursor.getLong(cursor.getColumnIndex("cia_id")));
                punto.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
                punto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
                punto.setLatitud(cursor.getString(cursor.getColumnIndex("latitud")));
                punto.setLongitud(cursor.getString(cursor.getColumnIndex("longitud")));
                punto.setAltitud(cursor.getString(cursor.getColumnIndex("altitud")));
                punto.setCreacion(cursor.getString(cursor.getColumnIndex("creacion")));
                punto.setHabilitado(cursor.getInt(cursor.getColumnIndex("habilitado")));
                punto.setPais(cursor.getString(cursor.getColumnIndex("pais")));
                punto.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
                punto.setCiudad(cursor.getString(cursor.getColumnIndex("ciudad")));
                punto.setColonia(cursor.getString(cursor.getColumnIndex("colonia")));
                punto.setCalle(cursor.getString(cursor.getColumnIndex("calle")));
                punto.setExterior(cursor.getString(cursor.getColumnIndex("exterior")));
                punto.setInterior(cursor.getString(cursor.getColumnIndex("interior")));
                punto.setCodigo_postal(cursor.getString(cursor.getColumnIndex("codigo_postal")));
                punto.setNombre_contacto(cursor.getString(cursor.getColumnIndex("nombre_contacto")));
                punto.setEstatus(cursor.getInt(cursor.getColumnIndex("estatus")));
                punto.setUsuario(cursor.getString(cursor.getColumnIndex("usuario")));
                punto.setEs_nuevo(cursor.getInt(cursor.getColumnIndex("es_nuevo")));
                resultado.add(punto);
            }
         } finally {
                cursor.close();                
         }
		return resultado;
	}
	
/**
 * Complement of selectPuntosPorCodigo: it builds the code list the same way but applies NOT IN,
 * returning the points of the given user whose codigo is absent from codigos, sorted by codigo.
 */
public List<Punto> selectPuntosAdicionales(String usuario, String userName, String telefono, String correo, List<String> codigos){
	SQLiteDatabase db = opemDB.getReadableDatabase();
	String []param = {usuario, userName, telefono, correo};

	List<Punto> resultado = new ArrayList<Punto>();
	
	int x = 0;
	String cadena = "";
	for(String codigo: codigos){
		// single quotes are doubled so a code cannot break out of the SQL literal
		cadena += "'"+String.valueOf(codigo).replace("'", "''")+"'";
		
		// The same comma rule as in selectPuntosPorCodigo: ["A1"] gives 'A1' with no trailing
		// comma.
		if((x+1) != codigos.size()){
			cadena += ",";
		}
		
		x++;
	}
	
	cadena = "("+cadena+")";
	
    // With an empty list this becomes NOT IN (), so every point of the four user values is
    // returned.
    Cursor cursor = db.rawQuery(SELECT_PUNTOS_CODIGO_NOT + cadena + " order by codigo ",param);

     try {
        while (cursor.moveToNext()) {
            Punto punto = new Punto();
            punto.setId(cursor.getLong(cursor.getColumnIndex("id")));
            punto.setCia_id(cursor.getLong(cursor.getColumnIndex("cia_id")));
            punto.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
            punto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
            punto.setLatitud(cursor.getString(cursor.getColumnIndex("latitud")));
            punto.setLongitud(cursor.getString(cursor.getColumnIndex("longitud")));
            punto.setAltitud(cursor.getString(cursor.getColumnIndex("altitud")));
            punto.setCreacion(cursor.getString(cursor.getColumnIndex("creacion")));
            punto.setHabilitado(cursor.getInt(cursor.getColumnIndex("habilitado")));
            punto.setPais(cursor.getString(cursor.getColumnIndex("pais")));
            punto.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
            punto.setCiudad(cursor.getString(cursor.getColumnIndex("ciudad")));
            punto.setColonia(cursor.getString(cursor.getColumnIndex("colonia")));
            punto.setCalle(cursor.getString(cursor.getColumnIndex("calle")));
            punto.setExterior(cursor.getString(cursor.getColumnIndex("exterior")));
            punto.setInterior(cursor.getString(cursor.getColumnIndex("interior")));
            punto.setCodigo_postal(cursor.getString(cursor.getColumnIndex("codigo_postal")));
            punto.setNombre_contacto(cursor.getString(cursor.getColumnIndex("nombre_contacto")));
            punto.setEstatus(cursor.getInt(cursor.getColumnIndex("estatus")));
            punto.setUsuario(cursor.getString(cursor.getColumnIndex("usuario")));
            punto.setEs_nuevo(cursor.getInt(cursor.getColumnIndex("es_nuevo")));
            resultado.add(punto);
        }
     } finally {
            cursor.close();                
     }
	return resultado;
}

    /**
     * Looks up a point by codigo alone, without the usuario filter. The loop replaces punto for
     * each row, so if several rows share the code, the last one read is returned; null means no
     * row matched.
     */
    public Punto selectPuntoPorCodigo(String codigo) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        Punto punto = null;
        String []param = {codigo};

        Cursor cursor = db.rawQuery(SELECT_PUNTO_CODIGO, param);
        try {
            while (cursor.moveToNext()) {
                punto = new Punto();
                punto.setId(cursor.getLong(cursor.getColumnIndex("id")));
                punto.setCia_id(cursor.getLong(cursor.getColumnIndex("cia_id")));
                punto.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
                punto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
                punto.setLatitud(cursor.getString(cursor.getColumnIndex("latitud")));
                punto.setLongitud(cursor.getString(cursor.getColumnIndex("longitud")));
                punto.setAltitud(cursor.getString(cursor.getColumnIndex("altitud")));
                punto.setCreacion(cursor.getString(cursor.getColumnIndex("creacion")));
                punto.setHabilitado(cursor.getInt(cursor.getColumnIndex("habilitado")));
                punto.setPais(cursor.getString(cursor.getColumnIndex("pais")));
                punto.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
                punto.setCiudad(cursor.getString(cursor.getColumnIndex("ciudad")));
                punto.setColonia(cursor.getString(cursor.getColumnIndex("colonia")));
                punto.setCalle(cursor.getString(cursor.getColumnIndex("calle")));
                punto.setExterior(cursor.getString(cursor.getColumnIndex("exterior")));
                punto.setInterior(cursor.getString(cursor.getColumnIndex("interior")));
                punto.setCodigo_postal(cursor.getString(cursor.getColumnIndex("codigo_postal")));
                punto.setNombre_contacto(cursor.getString(cursor.getColumnIndex("nombre_contacto")));
                punto.setEstatus(cursor.getInt(cursor.getColumnIndex("estatus")));
                punto.setUsuario(cursor.getString(cursor.getColumnIndex("usuario")));
                punto.setEs_nuevo(cursor.getInt(cursor.getColumnIndex("es_nuevo")));
            }
        } finally {
            cursor.close();
        }
        return punto;
    }
}
