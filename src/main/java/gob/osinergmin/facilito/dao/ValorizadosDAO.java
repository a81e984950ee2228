/*
 * Reads and writes valued items, each a pair of numeric nombre and valor, in the local valued
 * table. insert opens the database and wraps one row in a transaction. getElements opens the
 * database, reads every row, and closes the cursor and the database. insertByLogin writes a whole
 * list using a db the caller already has open. The other overrides return null, 0 or nothing.
 */
package gob.osinergmin.facilito.dao;

import android.content.ContentValues;
import android.database.Cursor;

import gob.osinergmin.facilito.model.Valorizados;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.UtilDB;

import java.util.ArrayList;

public class ValorizadosDAO extends BaseDAO implements DAO<Valorizados> {
    @Override
    public long insert(Valorizados valorizados) {
        long id = 0;
        try {
            db.openDataBase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("nombre", valorizados.getNombre());
            cv.put("valor", valorizados.getValor());
            id = db.getDataBase().insertOrThrow(Constants.NombreTablas.TABLA_VALORIZADO, null, cv);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id;
    }

    @Override
    public ArrayList<Valorizados> getElements() {
        Valorizados valorizados;
        ArrayList<Valorizados> listaValorizados = null;
        try {
            db.openDataBase();
            String SQL = "select * from " + Constants.NombreTablas.TABLA_VALORIZADO;
            Cursor cursor = db.getDataBase().rawQuery(SQL, null);
            listaValorizados = new ArrayList();
            while (cursor.moveToNext()) {
                valorizados = new Valorizados();
                valorizados.setNombre(cursor.getInt(cursor.getColumnIndex("nombre")));
                valorizados.setValor(cursor.getInt(cursor.getColumnIndex("valor")));
                listaValorizados.add(valorizados);
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listaValorizados;
    }

    @Override
    public ArrayList<Valorizados> getElements(String codigoNegocio) {
        return null;
    }

    @Override
    public Valorizados getById(long id) {
        return null;
    }

    @Override
    public int delete(Valorizados valorizados) {
        return 0;
    }

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public void clearTable() {

    }

    /**
     * Runs on the caller's db without opening or ending a transaction and does not clear the table
     * first. Errors are printed. Returns the last row id, 0 for an empty list, or -1 when an insert
     * fails.
     */
    public long insertByLogin(ArrayList<Valorizados> valorizados, UtilDB db) {
        long id = 0;
        try {
            ContentValues cv = new ContentValues();
            // One ContentValues serves every pass because each pass sets both keys again. Example:
            // three items inserted as rows 10, 11 and 12 return 12.
            for (Valorizados valorizado : valorizados) {
                cv.put("nombre", valorizado.getNombre());
                cv.put("valor", valorizado.getValor());
                id = db.getDataBase().insertOrThrow(Constants.NombreTablas.TABLA_VALORIZADO, null, cv);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            id = -1;
        }
        return id;
    }
}
