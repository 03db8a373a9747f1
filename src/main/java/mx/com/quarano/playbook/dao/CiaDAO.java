/*
 * Keeps the CIA table: it inserts one row, reads a row by id and deletes every row. All methods
 * use the OpemDB helper shared through the static field, which obtenerInstancia creates from the
 * first Context it gets. Inserts and deletes run without transactions, so each statement commits
 * on its own.
 */
package mx.com.quarano.playbook.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import mx.com.quarano.playbook.model.Cia;
import mx.com.quarano.playbook.sql.OpemDB;

public class CiaDAO {

	private final String INSERT_CIA = "INSERT INTO CIA (id,codigo,nombre,logo,creacion,habilitado,id_analytics) VALUES (?,?,?,?,?,?,?)";
	private static final String TAG = CiaDAO.class.getSimpleName();
	/**
	 * Used by selectCIAId, with the id bound as a text argument.
	 */
	private final String SELECT_CIA_ID = "SELECT * FROM CIA WHERE id = ? ";
	private static CiaDAO instancia = new CiaDAO();
	private static OpemDB opemDB;

	public CiaDAO() {
	}

	public static CiaDAO obtenerInstancia(Context context) {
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
	 * Inserts the seven columns as given; a constraint failure raises SQLException to the caller
	 * rather than being logged.
	 */
	public void insertCIA(Cia cia) {
		SQLiteDatabase db = opemDB.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", cia.getId());
		values.put("codigo", cia.getCodigo());
		values.put("nombre", cia.getNombre());
		values.put("logo", cia.getLogo());
		values.put("creacion", cia.getCreacion());
		values.put("habilitado", cia.getHabilitado());
		values.put("id_analytics", cia.getId_analytics());
			/*  - Si hay error en la transacción nos preguntamos...
				1. PRIMARIA
				2. FOREIGN KEY
				3. LENGTH
				4. Tipo de dato en BD
			*/
		db.insertOrThrow("CIA", null, values);
	}

    /**
     * Returns null when no row matches; if several rows matched, the last one read would be
     * returned.
     */
    public Cia selectCIAId(String id) {
        SQLiteDatabase db = opemDB.getReadableDatabase();
        String[] args = new String[] {
                id,
        };
        Cia cia = null;
        Cursor cursor;
        Log.i(TAG, "selectCIAId...." + id);

        cursor = db.rawQuery(SELECT_CIA_ID, args);
        try {
            while (cursor.moveToNext()) {
                cia = new Cia();
                cia.setId(cursor.getLong(cursor.getColumnIndex("id")));
                cia.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
                cia.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                cia.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
                cia.setCreacion(cursor.getString(cursor.getColumnIndex("creacion")));
                cia.setHabilitado(cursor.getInt(cursor.getColumnIndex("habilitado")));
                cia.setId_analytics(cursor.getString(cursor.getColumnIndex("id_analytics")));
            }
        }
        finally {
            cursor.close();    //Close the cursorObj at the end of each method call to handle memory leaks
        }
        return cia;
    }

    /**
     * Returns true when at least one row was removed, and false when the table was already empty.
     */
    public boolean deleteCIA() {
        SQLiteDatabase db = opemDB.getWritableDatabase();
        int resultado = db.delete("CIA", null, null);
        return resultado > 0;
    }

}
