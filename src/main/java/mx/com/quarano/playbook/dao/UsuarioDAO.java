/*
 * Stores and reads the local Usuario table through one OpemDB helper held in a static field, so
 * obtenerInstancia must be called before any other method. Each lookup builds a Usuario from all
 * fifteen columns of the cursor row and returns the last row read, or null when nothing matches.
 * validaUsuario escapes LIKE wildcards in the typed identifier so it is matched literally against
 * id, user_id, telefono, userName or correo. insertUsuario adds one row and deleteUsuarios empties
 * the table.
 */
package mx.com.quarano.playbook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import mx.com.quarano.playbook.model.Usuario;
import mx.com.quarano.playbook.sql.OpemDB;

public final class UsuarioDAO 
{
	private static final String TAG = "UsuarioDAO";
	/**
	 * A private constructor together with this eager instance makes the class a singleton.
	 */
	private static UsuarioDAO instancia = new UsuarioDAO();
	/**
	 * Static and shared, so the helper created from the first Context serves every caller.
	 */
	private static OpemDB opemDB;
    private final String INSERT_USUARIO = "INSERT INTO Usuario (id, cia_id,perfil_id,user_id,usuario_tipo_id,telefono,passsword,habilitado,device_model,device_so,version_app,token_cloud,last_login,userName,correo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    private final String SELECT_USUARIO_ID = "SELECT * FROM Usuario WHERE id = ? ";
    /**
     * Each LIKE declares a backslash as its ESCAPE character so the escapes added by escapeLike
     * take effect. With no wildcards left, SQLite's LIKE acts as an equality test that ignores
     * case for ASCII letters.
     */
    private final String VALIDA_USUARIO = "SELECT * FROM Usuario WHERE id LIKE ? ESCAPE '\\' OR user_id LIKE ? ESCAPE '\\' OR telefono LIKE ? ESCAPE '\\' OR userName LIKE ? ESCAPE '\\' OR correo LIKE ? ESCAPE '\\' ";
    private final String DELETE_USUARIOS = "DELETE FROM Usuario ";
    private final String SELECT_USUARIOS = "SELECT * FROM Usuario ";
    
	private UsuarioDAO() {}
	/**
	 * Singleton; crea la base de datos en la primera llamada.
	 */
	public static UsuarioDAO obtenerInstancia(Context ctx)
	{
		// Later calls keep the existing helper and ignore their Context.
		if (opemDB == null)
			opemDB = new OpemDB(ctx);

		return instancia;
	}
	
	/**
	 * The same escaped value is bound to all five placeholders. If several users match, the last
	 * cursor row wins, and if none match the result is null.
	 */
	public Usuario validaUsuario(String user, String password){
		SQLiteDatabase db = opemDB.getReadableDatabase() ;
		String literal = escapeLike(user);
		String[] argumentos = {literal, literal, literal, literal, literal};
		Usuario usuario = null;
		
		Log.i(TAG , "validaUsuario...."+user);

		Cursor registros = db.rawQuery( VALIDA_USUARIO , argumentos);
		try{
			
				while(registros.moveToNext()){
					
							
					usuario = new Usuario( 
							registros.getLong( registros.getColumnIndex("id")),
							registros.getLong( registros.getColumnIndex("cia_id")),
							registros.getLong( registros.getColumnIndex("perfil_id")),
							registros.getLong( registros.getColumnIndex("user_id")),
							registros.getLong( registros.getColumnIndex("usuario_tipo_id")),
							registros.getString( registros.getColumnIndex("telefono")),
							registros.getString( registros.getColumnIndex("passsword")),
							registros.getInt( registros.getColumnIndex("habilitado")),
							registros.getString( registros.getColumnIndex("device_model")),
							registros.getString( registros.getColumnIndex("device_so")),
							registros.getString( registros.getColumnIndex("version_app")),
							registros.getString( registros.getColumnIndex("token_cloud")),
							registros.getString( registros.getColumnIndex("last_login")),
							registros.getString( registros.getColumnIndex("userName")),
							registros.getString( registros.getColumnIndex("correo"))
							);							
						
				}
						
		}finally{
			registros.close();
		}

		return usuario;

	}

	/**
	 * Backslashes are doubled first so the escapes added next for % and _ are not escaped again.
	 * For example, ana_1% becomes ana\_1\% and then matches only that exact text.
	 */
	private static String escapeLike(String valor){
		if (valor == null)
			return null;
		return valor.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	/**
	 * A null where clause removes every row. The result is true only when at least one row was
	 * deleted, so an already empty table gives false.
	 */
	public boolean deleteUsuarios(){
		int resultado = 0;
		SQLiteDatabase db = opemDB.getWritableDatabase() ;

		resultado = db.delete("Usuario", null, null);
		
		return resultado > 0;
	}
	
	/**
	 * insertOrThrow raises SQLException if the table rejects the row, and nothing here catches it,
	 * so the exception reaches the caller.
	 */
	public void insertUsuario(Usuario usuario){
		Log.i(TAG , "insertUsuario....");

		SQLiteDatabase db = opemDB.getWritableDatabase() ;
	
			
			ContentValues datos = new ContentValues();
			datos.put("id", usuario.getUser_id());
			datos.put("cia_id", usuario.getCia_id());
			datos.put("perfil_id", usuario.getPerfil_id());
			datos.put("user_id", usuario.getUser_id());
			datos.put("usuario_tipo_id", usuario.getUsuario_tipo_id());
			datos.put("telefono", usuario.getTelefono());
			datos.put("passsword", usuario.getPasssword());
			
			datos.put("habilitado", usuario.getHabilitado());
			datos.put("device_model", usuario.getDevice_model());
			datos.put("device_so", usuario.getDevice_so());
			datos.put("version_app", usuario.getVersion_app());
			datos.put("token_cloud", usuario.getToken_cloud());
			datos.put("last_login", usuario.getLast_login());
			
			datos.put("userName", usuario.getUserName());
			datos.put("correo", usuario.getCorreo());
			
			
			Log.i(TAG , "insertando....");
			long insertado = db.insertOrThrow( "Usuario" , null, datos);
			Log.i(TAG , "insertado...."+insertado);	
}
	
	/**
	 * Reads every user row and logs each one, but returns only the last row read, or null when the
	 * table is empty.
	 */
	public Usuario consultaUsuarios(){
		SQLiteDatabase db = opemDB.getReadableDatabase() ;
		Usuario usuario = null;
		
		Log.i(TAG , "consultaUsuarios....");
		
		Cursor registros = db.rawQuery( SELECT_USUARIOS , null);
		try{
			
			while(registros.moveToNext()){

				usuario = new Usuario( 
				registros.getLong( registros.getColumnIndex("id")),
				registros.getLong( registros.getColumnIndex("cia_id")),
				registros.getLong( registros.getColumnIndex("perfil_id")),
				registros.getLong( registros.getColumnIndex("user_id")),
				registros.getLong( registros.getColumnIndex("usuario_tipo_id")),
				registros.getString( registros.getColumnIndex("telefono")),
				registros.getString( registros.getColumnIndex("passsword")),
				registros.getInt( registros.getColumnIndex("habilitado")),
				registros.getString( registros.getColumnIndex("device_model")),
				registros.getString( registros.getColumnIndex("device_so")),
				registros.getString( registros.getColumnIndex("version_app")),
				registros.getString( registros.getColumnIndex("token_cloud")),
				registros.getString( registros.getColumnIndex("last_login")),
				registros.getString( registros.getColumnIndex("userName")),
				registros.getString( registros.getColumnIndex("correo"))
				);							

				

				Log.i(TAG ,"Usuario...."
						+"id:"+usuario.getId()+", "
						+"userName:"+usuario.getUserName()+", "
						+"telefono:"+usuario.getTelefono()+", "
						+"user_id:"+usuario.getUser_id()+", "
						+"correo:"+usuario.getCorreo());
			}
						
		}finally{
			registros.close();
		}

		return usuario;

	}
	
    /**
     * Matches on the id column and returns null when no row has that id.
     */
    public Usuario getUsuarioForId( long idUsuario ){
		Usuario usuario = null;
		SQLiteDatabase db = opemDB.getReadableDatabase() ;
		String[] args = { String.valueOf(idUsuario) };
		
	
		Cursor registro = db.rawQuery( SELECT_USUARIO_ID , args);
		try{
			while( registro.moveToNext() )
			{	
				usuario = new Usuario( 
						registro.getLong( registro.getColumnIndex("id")),
						registro.getLong( registro.getColumnIndex("cia_id")),
						registro.getLong( registro.getColumnIndex("perfil_id")),
						registro.getLong( registro.getColumnIndex("user_id")),
						registro.getLong( registro.getColumnIndex("usuario_tipo_id")),
						registro.getString( registro.getColumnIndex("telefono")),
						registro.getString( registro.getColumnIndex("passsword")),
						registro.getInt( registro.getColumnIndex("habilitado")),
						registro.getString( registro.getColumnIndex("device_model")),
						registro.getString( registro.getColumnIndex("device_so")),
						registro.getString( registro.getColumnIndex("version_app")),
						registro.getString( registro.getColumnIndex("token_cloud")),
						registro.getString( registro.getColumnIndex("last_login")),
						registro.getString( registro.getColumnIndex("userName")),
						registro.getString( registro.getColumnIndex("correo"))
						);							
	
			}
		}finally{
			registro.close();		
		}
		return usuario;
	}

    /**
     * Gives callers the helper's writable database, the same handle the write methods use.
     */
    public SQLiteDatabase getDb(){
		SQLiteDatabase db = opemDB.getWritableDatabase() ;
		return db;
	}
	





}
