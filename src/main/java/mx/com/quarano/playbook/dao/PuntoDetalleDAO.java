/*
 * Singleton accessor that builds its own static OpemDB helper on the first obtenerInstancia call
 * and exposes only the writable database.
 */
package mx.com.quarano.playbook.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import mx.com.quarano.playbook.sql.OpemDB;

public class PuntoDetalleDAO {

    private static final String TAG = "PuntoDetalleDAO";

    private static PuntoDetalleDAO instancia = new PuntoDetalleDAO();

    private static OpemDB opemDB;

    /**
     * Only the first Context builds the helper; later arguments are ignored.
     */
    public static PuntoDetalleDAO obtenerInstancia(Context context) {
        if(opemDB == null) {
            opemDB = new OpemDB(context);
        }

        return instancia;
    }

    public SQLiteDatabase getDb() {
        return opemDB.getWritableDatabase();
    }
}
