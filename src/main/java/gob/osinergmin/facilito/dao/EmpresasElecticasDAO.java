/*
 * Stores companies with code, name and number columns in their own table. insert adds one row per
 * call in its own transaction. getElements lists all rows sorted by name, getNombre finds a name
 * by code, and limpiarTable deletes every row. Failures in these methods are printed and swallowed
 * rather than thrown.
 */
package gob.osinergmin.facilito.dao;

import android.content.ContentValues;
import android.database.Cursor;

import gob.osinergmin.facilito.model.empresaElectrica;
import gob.osinergmin.facilito.util.Constants;

import java.util.ArrayList;

public class EmpresasElecticasDAO extends BaseDAO implements DAO<empresaElectrica> {

	@Override
	public String getTableName() {
		return null;
	}

	@Override
	public long insert(empresaElectrica empElect) {

		// Stays 0 on failure. On success it holds the SQLite row id returned by insertOrThrow.
		long rowId = 0L;
		try {

			db.openDataBase();
			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("codigo", empElect.getCodigoEmpConcesionaria());
			values.put("nombre", empElect.getRazonSocial());
			values.put("numero", empElect.getNumeroTelefonico());

			rowId = db.getDataBase().insertOrThrow(Constants.NombreTablas.TABLA_EMP_ELECTRICAS, null, values);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return rowId;

	}

	/**
	 * Scans every row in Java instead of filtering in SQL, and compares codes without regard to
	 * case, so "abc" matches "ABC".
	 */
	public String getNombre(String codigo) {
		
		String nombre = null;
		
		try {
			
			db.openDataBase();
			String query = "select *from " + Constants.NombreTablas.TABLA_EMP_ELECTRICAS; 
			Cursor cursor = db.getDataBase().rawQuery(query, null);
			// Returns an empty string when no row matches. It returns null only if opening or
			// querying throws before this line.
			nombre = new String();
			// the first matching code wins
			while (cursor.moveToNext()) {				
				// A row with a null codigo throws here. The catch then returns the empty string,
				// because nombre is set only when a match is found.
				if (cursor.getString(cursor.getColumnIndex("codigo")).equalsIgnoreCase(codigo)) {
					nombre = cursor.getString(cursor.getColumnIndex("nombre"));
					break;
				}
			}
			
			cursor.close();
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return nombre;
		
	}
	
	@Override
	public int delete(empresaElectrica object) {
		return 0;
	}

	@Override
	public empresaElectrica getById(long id) {
		return null;
	}

	@Override
	public ArrayList<empresaElectrica> getElements() {
		
		ArrayList<empresaElectrica> listaEmpresasElect = null;
		
		try {
			
			db.openDataBase();
			// Sorts ascending by name using SQLite's default binary collation, so upper-case names
			// sort before lower-case ones.
			String query = "select *from " + Constants.NombreTablas.TABLA_EMP_ELECTRICAS + " order by nombre asc";			
			
			Cursor cursor = db.getDataBase().rawQuery(query, null);
			listaEmpresasElect = new ArrayList<empresaElectrica>();
			while (cursor.moveToNext()) {
				empresaElectrica empresaElectrica = new empresaElectrica();

				empresaElectrica.setCodigoEmpConcesionaria(cursor.getString(cursor.getColumnIndex("codigo")));
				empresaElectrica.setRazonSocial(cursor.getString(cursor.getColumnIndex("nombre")));
				empresaElectrica.setNumeroTelefonico(cursor.getString(cursor.getColumnIndex("numero")));
				listaEmpresasElect.add(empresaElectrica);
			}

			cursor.close();
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return listaEmpresasElect;
	}

	@Override
	public ArrayList<empresaElectrica> getElements(String condicion) {
		return null;
	}

	public void clearTable(){
		try {
			db.openDataBase();
			db.beginTransaction();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Deletes every row inside a transaction. If the delete throws, there is no commit, so
	 * endTransaction leaves the rows in place.
	 */
	public void limpiarTable(){
		try {
			db.openDataBase();
			db.beginTransaction();
			db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_EMP_ELECTRICAS);
            db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
