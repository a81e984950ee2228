/*
 * Reads and writes favorite places in a local SQLite table through the db helper inherited from
 * BaseDAO, mapping the idFavorito, nombre, latitud, longitud, familia, numeroGasolinera and
 * tipoCombustible columns to LugaresFavoritos. Reads open the database, run a query, map the rows,
 * then close the cursor and the database. The single insert, the single delete and the bulk
 * deletes open the database and run inside a transaction that ends in finally. insertByLogin does
 * neither of these: it works on a database handle passed in by the caller and replaces the whole
 * table. clearTable does nothing, and getById and getTableName return null.
 */
package gob.osinergmin.facilito.dao;

import android.content.ContentValues;
import android.database.Cursor;

import gob.osinergmin.facilito.model.LugaresFavoritos;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.UtilDB;

import java.util.ArrayList;

public class FavoritoLugarDAO extends BaseDAO implements DAO<LugaresFavoritos> {

	public FavoritoLugarDAO() {
		super();
	}

	@Override
	public ArrayList<LugaresFavoritos> getElements() {
		// Starts as an empty list, so a failure while opening or querying returns an empty list.
		// getElements(String) returns null in the same case.
		ArrayList<LugaresFavoritos> elementos=new ArrayList<LugaresFavoritos>();
		Cursor cursor =null;
		try {
			db.openDataBase();
			String sql = "select *from " +Constants.NombreTablas.TABLA_FAVORITOS_LUGARES+" order by nombre asc";
			cursor = db.getDataBase()
					.rawQuery(
							sql,
							null);
			elementos = new ArrayList<LugaresFavoritos>();
			while (cursor.moveToNext()) {
				LugaresFavoritos fav = new LugaresFavoritos();
				fav.setIdFavorito(cursor.getInt(cursor.getColumnIndex("idFavorito")));
				fav.setFamilia(cursor.getString(cursor.getColumnIndex("familia")));
				fav.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
				fav.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
				fav.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
				fav.setNumeroGasolinera(cursor.getString(cursor.getColumnIndex("numeroGasolinera")));
				fav.setTipoCombustible(cursor.getInt(cursor.getColumnIndex("tipoCombustible")));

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
	public ArrayList<LugaresFavoritos> getElements(String queryParam) {
		ArrayList<LugaresFavoritos> elementos=null;
		Cursor cursor =null;
		try {
			db.openDataBase();
			// idFavorito is matched after the bound text is cast to NUMERIC, so "7" finds id 7.
			// Under SQLite rules, text with no leading number casts to 0.
			String sql = "select *from " +Constants.NombreTablas.TABLA_FAVORITOS_LUGARES+" where idFavorito = CAST(? AS NUMERIC)";
			cursor = db.getDataBase()
					.rawQuery(
							sql,
							new String[]{String.valueOf(queryParam)});
			elementos = new ArrayList<LugaresFavoritos>();
			while (cursor.moveToNext()) {
				LugaresFavoritos fav = new LugaresFavoritos();
				fav.setIdFavorito(cursor.getInt(cursor.getColumnIndex("idFavorito")));
				fav.setFamilia(cursor.getString(cursor.getColumnIndex("familia")));
				fav.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
				fav.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
				fav.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
				fav.setNumeroGasolinera(cursor.getString(cursor.getColumnIndex("numeroGasolinera")));
				fav.setTipoCombustible(cursor.getInt(cursor.getColumnIndex("tipoCombustible")));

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
	public long insert(LugaresFavoritos element) {
		long inserted=0;
		try {
			db.openDataBase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			// idFavorito is taken from the element and written explicitly, so the caller decides
			// the stored id.
			values.put("idFavorito",element.getIdFavorito());
			values.put("nombre",element.getNombre());
			values.put("latitud",element.getLatitud());
			values.put("longitud",element.getLongitud());
			values.put("numeroGasolinera", element.getNumeroGasolinera());
			values.put("tipoCombustible",element.getTipoCombustible());
			values.put("familia",element.getFamilia());
			inserted = db.getDataBase()
					.insertOrThrow(Constants.NombreTablas.TABLA_FAVORITOS_LUGARES,
							null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return inserted;
	}

	@Override
	public int delete(LugaresFavoritos elements) {
		try {
			db.openDataBase();
			db.beginTransaction();
			// A row matches only when its latitude and longitude both equal these values, which
			// are appended as the getters' text forms rather than bound. The method returns 0
			// whether or not a row was removed.
			db.getDataBase().delete(Constants.NombreTablas.TABLA_FAVORITOS_LUGARES, " latitud = "+elements.getLatitud()+" and longitud = " +elements.getLongitud(),
					null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return 0;

	}

	@Override
	public LugaresFavoritos getById(long id) {
		return null;
	}

	@Override
	public String getTableName() {
		return null;
	}
	
	// Replaces all stored places using the caller's already opened database
	public long insertByLogin(ArrayList<LugaresFavoritos> elementos, UtilDB db) {
		// Ends as the row id of the last insert, not a count. An empty list returns 0 after
		// clearing the table, and a failed insert returns -1.
		long inserted=0;
		try {
			// The parameter db hides the inherited field. The table is cleared without a
			// transaction of its own, so if an insert throws, the old rows are already gone and
			// only the new rows inserted so far remain, unless a transaction opened by the caller
			// rolls this back.
			db.getDataBase().execSQL("delete from " +
					Constants.NombreTablas.TABLA_FAVORITOS_LUGARES);
			// One ContentValues object is reused. Each pass puts the same seven keys, so every row
			// overwrites all the values left from the previous element.
			ContentValues values = new ContentValues();
			for (LugaresFavoritos element : elementos) {
				values.put("idFavorito",element.getIdFavorito());
				values.put("latitud",element.getLatitud());
				values.put("longitud",element.getLongitud());
				values.put("nombre",element.getNombre());
				values.put("familia",element.getFamilia());
				values.put("numeroGasolinera",element.getNumeroGasolinera());
				values.put("tipoCombustible",element.getTipoCombustible());
				inserted = db.getDataBase().insertOrThrow(
						Constants.NombreTablas.TABLA_FAVORITOS_LUGARES, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			inserted = -1;
		}
		return inserted;
	}

	/**
	 * The whole list is deleted in one transaction. The count is entries processed, not rows
	 * removed, and 0 when a delete fails and the transaction rolls back.
	 */
	public int deleteAllLugares(ArrayList<LugaresFavoritos> lugares) {
		int deleted=0;
		try {
			db.openDataBase();
			db.beginTransaction();
			for (LugaresFavoritos lugar : lugares) {
				// The id is appended to the clause rather than bound. An entry whose id matches no
				// row still counts toward the result.
				db.getDataBase().delete(Constants.NombreTablas.TABLA_FAVORITOS_LUGARES,
						"idFavorito = "
						+lugar.getIdFavorito(),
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

	// modo "N" deletes by name, any other value by favorite id
	public int deleteAllPlaceByCod(ArrayList<String> arrayCod, String modo) {
		int deleted=0;
		try {
			db.openDataBase();
			db.beginTransaction();
			for (String codigo : arrayCod) {
				// The check is case-sensitive, so "n" deletes by id. A null modo throws on the
				// first entry, which skips setTransactionSuccessful and returns 0. With an empty
				// list, modo is never read.
				boolean porNombre = modo.equals("N");
				db.getDataBase().delete(Constants.NombreTablas.TABLA_FAVORITOS_LUGARES,
						porNombre?" nombre = ?":"idFavorito = CAST(? AS NUMERIC)",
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
}
