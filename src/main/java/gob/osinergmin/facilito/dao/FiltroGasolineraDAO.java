/*
 * Keeps a list of filter options in a local SQLite table through the inherited db helper; each
 * option is a column code, a table code and a description. insertAll replaces the whole table in
 * one transaction. The three read methods return every row in the order the query yields them.
 * They differ only in which entry is flagged as selected and, for getElementsFiltroBalones, in the
 * description text. The other DAO methods do nothing or return 0 or null.
 */
package gob.osinergmin.facilito.dao;

import android.content.ContentValues;
import android.database.Cursor;

import gob.osinergmin.facilito.model.FiltroGasolinera;
import gob.osinergmin.facilito.util.Constants;

import java.util.ArrayList;

public class FiltroGasolineraDAO extends BaseDAO implements DAO<FiltroGasolinera> {

	public FiltroGasolineraDAO() {
		super();
	}

	@Override
	public ArrayList<FiltroGasolinera> getElements() {
		ArrayList<FiltroGasolinera> elementos=null;
		Cursor cursor =null;
		try {
			db.openDataBase();
			String sql = "select * from "+Constants.NombreTablas.TABLA_FILTROS_GASOLINERAS;
			cursor = db.getDataBase()
					.rawQuery(
							sql,
							null);
			elementos = new ArrayList<FiltroGasolinera>();
			while (cursor.moveToNext()) {
				 FiltroGasolinera fil= new FiltroGasolinera();
				fil.setCodColumna(cursor.getString(cursor.getColumnIndex("codColumna")));
				fil.setCodTabla(cursor.getString(cursor.getColumnIndex("codTabla")));
				fil.setDesColumna(cursor.getString(cursor.getColumnIndex("desColumna")));
				// No entry is marked here. The getElementsFiltro variants set the flag from a
				// chosen column code.
				fil.setSeleccionado(false);
				elementos.add(fil);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return elementos;
	}

	@Override
	public ArrayList<FiltroGasolinera> getElements(String queryParam) {
		return null;
	}

	@Override
	public void clearTable() {
		
	}

	@Override
	public long insert(FiltroGasolinera element) {
		return 0;
	}
	
	
	public long insertAll(ArrayList<FiltroGasolinera> elementos) {
		long inserted=0;
		try {
			db.openDataBase();
			db.beginTransaction();
			// The old rows are deleted in the same transaction as the new inserts, so a failing
			// insert is meant to leave the previous set in place instead of an empty table.
			db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_FILTROS_GASOLINERAS);
			for (FiltroGasolinera element : elementos) {
				ContentValues values = new ContentValues();
				values.put("codColumna",element.getCodColumna());
				values.put("codTabla",element.getCodTabla());
				values.put("desColumna",element.getDesColumna());
				db.getDataBase().insertOrThrow(Constants.NombreTablas.TABLA_FILTROS_GASOLINERAS,
						null, values);
				// For a list of five entries that all insert, this returns 5. An empty list still
				// clears the table and returns 0.
				inserted++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return inserted;
	}

	@Override
	public int delete(FiltroGasolinera element) {
		return 0;
	}

	@Override
	public FiltroGasolinera getById(long id) {
		return null;
	}

	@Override
	public String getTableName() {
		return null;
	}


	public ArrayList<FiltroGasolinera> getElementsFiltro(String codColumnaSeleccionada) {
		ArrayList<FiltroGasolinera> elementos=null;
		Cursor cursor =null;
		try {
			db.openDataBase();
			String sql = "select * from "+Constants.NombreTablas.TABLA_FILTROS_GASOLINERAS;
			cursor = db.getDataBase()
					.rawQuery(
							sql,
							null);
			elementos = new ArrayList<FiltroGasolinera>();
			while (cursor.moveToNext()) {
				FiltroGasolinera fil= new FiltroGasolinera();
				fil.setCodColumna(cursor.getString(cursor.getColumnIndex("codColumna")));
				fil.setCodTabla(cursor.getString(cursor.getColumnIndex("codTabla")));
				fil.setDesColumna(cursor.getString(cursor.getColumnIndex("desColumna")));
				// Only rows whose codColumna equals the argument are selected. A null argument
				// throws on the first row, and the method then returns the empty list created
				// above.
				fil.setSeleccionado(codColumnaSeleccionada.equals(cursor.getString(cursor.getColumnIndex("codColumna"))));
				elementos.add(fil);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return elementos;
	}

	public ArrayList<FiltroGasolinera> getElementsFiltroBalones(String codColumnaSeleccionada) {
		ArrayList<FiltroGasolinera> elementos=null;
		Cursor cursor =null;
		try {
			db.openDataBase();
			String sql = "select * from "+Constants.NombreTablas.TABLA_FILTROS_GASOLINERAS;
			cursor = db.getDataBase()
					.rawQuery(
							sql,
							null);
			elementos = new ArrayList<FiltroGasolinera>();
			while (cursor.moveToNext()) {
				FiltroGasolinera fil= new FiltroGasolinera();
				fil.setCodColumna(cursor.getString(cursor.getColumnIndex("codColumna")));
				fil.setCodTabla(cursor.getString(cursor.getColumnIndex("codTabla")));
				// This is the only difference from getElementsFiltro: every "Gasolineras" in the
				// description becomes "Establecimientos". A null desColumna throws here, and the
				// method returns the rows read so far.
				fil.setDesColumna(cursor.getString(cursor.getColumnIndex("desColumna")).replace("Gasolineras","Establecimientos"));
				fil.setSeleccionado(codColumnaSeleccionada.equals(cursor.getString(cursor.getColumnIndex("codColumna"))));
				elementos.add(fil);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return elementos;
	}
}
