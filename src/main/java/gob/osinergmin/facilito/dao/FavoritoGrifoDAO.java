/*
 * Reads and writes favorite fuel stations kept in a local SQLite table, through the db helper
 * inherited from BaseDAO. Each read opens the database, runs a raw query, copies the idFavorito,
 * latitud, longitud, codigoNegocio, codigoOsinergmin and nombre columns of each row into a
 * GrifosFavoritos, then closes the cursor and the database. Each write opens the database, wraps
 * its changes in a transaction and ends it in a finally block, but does not close the database.
 * Deletes find rows by the codigoOsinergmin column. clearTable does nothing, and getById and
 * getTableName return null.
 */
package gob.osinergmin.facilito.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import gob.osinergmin.facilito.model.GrifosFavoritos;
import gob.osinergmin.facilito.util.Constants;

import java.util.ArrayList;

public class FavoritoGrifoDAO extends BaseDAO implements DAO<GrifosFavoritos> {

	/**
	 * Column name for the station code. The LIKE lookup, the insert and every delete by code use
	 * this one string, so renaming it changes all of them together.
	 */
	private final String codigoOsinergmin="codigoOsinergmin";
	
	public FavoritoGrifoDAO() {
		super();
	}

	@Override
	public ArrayList<GrifosFavoritos> getElements() {
		ArrayList<GrifosFavoritos> elementos = null;
		Cursor cursor =null;
		try {
			db.openDataBase();
			String sql = "select *from " + Constants.NombreTablas.TABLA_FAVORITOS_GRIFOS +" order by nombre asc";
			cursor = db.getDataBase()
					.rawQuery(
							sql,
							null);
			elementos = new ArrayList<GrifosFavoritos>();
			while (cursor.moveToNext()) {
				GrifosFavoritos fav = new GrifosFavoritos();
				fav.setIdFavorito(cursor.getInt(cursor.getColumnIndex("idFavorito")));
				fav.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
				fav.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
				fav.setCodigoNegocio(cursor.getString(cursor.getColumnIndex("codigoNegocio")));
				fav.setCodigoOsinergmin(cursor.getDouble(cursor.getColumnIndex(codigoOsinergmin)));
				fav.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));

				elementos.add(fav);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is null when opening or querying throws before the list is created. An exception
		// while mapping a row returns the rows read up to that point.
		return elementos;
	}

	@Override
	public ArrayList<GrifosFavoritos> getElements(String queryParam) {
		ArrayList<GrifosFavoritos> elementos = null;
		Cursor cursor =null;
		try {
			db.openDataBase();
			// The caller's text is the LIKE pattern. Without % or _ it acts as a whole-value match
			// that ignores ASCII case. A null queryParam is bound as the text "null", because
			// String.valueOf takes its Object overload here.
			String sql = "select *from " + Constants.NombreTablas.TABLA_FAVORITOS_GRIFOS +" where " + codigoOsinergmin + " like ?";
			cursor = db.getDataBase()
					.rawQuery(
							sql,
							new String[]{String.valueOf(queryParam)});
			elementos = new ArrayList<GrifosFavoritos>();
			while (cursor.moveToNext()) {
				GrifosFavoritos fav = new GrifosFavoritos();
				fav.setIdFavorito(cursor.getInt(cursor.getColumnIndex("idFavorito")));
				fav.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
				fav.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
				fav.setCodigoNegocio(cursor.getString(cursor.getColumnIndex("codigoNegocio")));
				fav.setCodigoOsinergmin(cursor.getDouble(cursor.getColumnIndex(codigoOsinergmin)));
				fav.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
				elementos.add(fav);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return elementos;
	}

	@Override
	public void clearTable() {
		
	}

	@Override
	public long insert(GrifosFavoritos element) {
		// Stays 0 when anything throws. On success it holds the new row id from insertOrThrow,
		// which throws instead of returning -1 on failure.
		long inserted=0;
		try {
			db.openDataBase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put(codigoOsinergmin,element.getCodigoOsinergmin());
			values.put("idFavorito",element.getIdFavorito());
			values.put("latitud",element.getLatitud());
			values.put("longitud",element.getLongitud());
			values.put("nombre",element.getNombre());
			values.put("codigoNegocio", element.getCodigoNegocio());
			inserted = db.getDataBase()
					.insertOrThrow(Constants.NombreTablas.TABLA_FAVORITOS_GRIFOS,
							null, values);
			// Reached only when the insert did not throw, so the transaction is marked successful
			// just in that case before endTransaction runs in finally.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return inserted;
	}

	@Override
	public int delete(GrifosFavoritos element) {
		int deleted=0;
		try {
			db.openDataBase();
			db.beginTransaction();
			// The code is appended to the WHERE clause as the getter's text form, not bound as an
			// argument. The result is the number of rows removed, which is 0 when none match.
			deleted=db.getDataBase().delete(Constants.NombreTablas.TABLA_FAVORITOS_GRIFOS, codigoOsinergmin+" = "+element.getCodigoOsinergmin(),
					null);
			db.setTransactionSuccessful();
			// Logged after any delete that did not throw, including one that matched no row.
			Log.e("Borrado","Elemento Fav Borrado");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return deleted;
	}

	@Override
	public GrifosFavoritos getById(long id) {
		return null;
	}

	@Override
	public String getTableName() {
		return null;
	}


	/**
	 * All deletes run in one transaction, so if one throws, none is kept and 0 is returned. The
	 * count is entries processed, not rows removed: three entries with one match still return 3.
	 */
	public int deleteAllGrifos(ArrayList<GrifosFavoritos> grifos) {
		int deleted=0;
		try {
			db.openDataBase();
			db.beginTransaction();
			for (GrifosFavoritos grifo : grifos) {
				db.getDataBase().delete(Constants.NombreTablas.TABLA_FAVORITOS_GRIFOS, codigoOsinergmin+" = "+grifo.getCodigoOsinergmin(),
						null);
				deleted++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			deleted = 0;
		} finally {
			db.endTransaction();
		}
		return deleted;
	}

	/**
	 * Deletes by codes given as strings. Each code is bound and cast to NUMERIC, so the text
	 * "1234" compares as the number 1234 against the stored code. As in deleteAllGrifos, all
	 * deletes share one transaction and the count is entries processed. An empty list returns 0
	 * and deletes nothing.
	 */
	public int deleteAllGrifoByCod(ArrayList<String> arrayCod) {
		int deleted=0;
		try {
			db.openDataBase();
			db.beginTransaction();
			for (String codigo : arrayCod) {
				db.getDataBase().delete(Constants.NombreTablas.TABLA_FAVORITOS_GRIFOS, codigoOsinergmin+" = CAST(? AS NUMERIC)",
						new String[]{String.valueOf(codigo)});
				deleted++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			deleted = 0;
		} finally {
			db.endTransaction();
		}
		return deleted;
	}


	/**
	 * Returns favorites whose codigoNegocio equals codigo exactly, sorted by name. A null result
	 * or a partial list arises in the same cases as in getElements.
	 */
	public ArrayList<GrifosFavoritos> getElementsByNegocio(String codigo) {

		ArrayList<GrifosFavoritos> elementos = null;
		Cursor cursor =null;
		try {
			db.openDataBase();
			String sql = "select *from " + Constants.NombreTablas.TABLA_FAVORITOS_GRIFOS +" where codigoNegocio= ?"+" order by nombre asc";
			cursor = db.getDataBase()
					.rawQuery(
							sql,
							new String[]{String.valueOf(codigo)});
			elementos = new ArrayList<GrifosFavoritos>();
			while (cursor.moveToNext()) {
				GrifosFavoritos fav = new GrifosFavoritos();
				fav.setIdFavorito(cursor.getInt(cursor.getColumnIndex("idFavorito")));
				fav.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
				fav.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
				fav.setCodigoNegocio(cursor.getString(cursor.getColumnIndex("codigoNegocio")));
				fav.setCodigoOsinergmin(cursor.getDouble(cursor.getColumnIndex(codigoOsinergmin)));
				fav.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));

				elementos.add(fav);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return elementos;

	}
}
