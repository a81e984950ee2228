/*
 * Reads and bulk-loads categories in the category table, mapping each row to a Categoria through
 * five columns. insertAll writes a list inside one transaction, and wipes the table first only for
 * the balones business code. The by-business readers then split rows on idCategoria: the balones
 * code sees ids above 8 and any other code sees ids below 9. Each working method opens the
 * database and closes it on its own, so callers only need to order loads with the wipe in mind.
 */
package gob.osinergmin.facilito.dao;

import android.content.ContentValues;
import android.database.Cursor;

import gob.osinergmin.facilito.model.Categoria;
import gob.osinergmin.facilito.util.Constants;

import java.util.ArrayList;

public class CategoriaDAO extends BaseDAO implements DAO<Categoria> {

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public long insert(Categoria categoria) {
        return 0;
    }

    @Override
    public int delete(Categoria categoria) {
        return 0;
    }

    @Override
    public Categoria getById(long id) {
        return null;
    }

    @Override
    public ArrayList<Categoria> getElements() {
        // Stays null if opening or querying throws, because the exception is only printed, so
        // callers must handle null. An empty table gives an empty list.
        ArrayList<Categoria> categorias = null;

        try {

            db.openDataBase();
            String query = "select * from " + Constants.NombreTablas.TABLA_CATEGORIA;
            Cursor cursor = db.getDataBase().rawQuery(query, null);
            categorias = new ArrayList<Categoria>();
            while (cursor.moveToNext()){
                Categoria categoria = new Categoria();
                categoria.setCodigoCategoria(cursor.getString(cursor.getColumnIndex("codigoCategoria")));
                categoria.setIdCategoria(cursor.getInt(cursor.getColumnIndex("idCategoria")));
                categoria.setMasUsado(cursor.getString(cursor.getColumnIndex("masUsado")));
                categoria.setNombreCorto(cursor.getString(cursor.getColumnIndex("nombreCorto")));
                categoria.setNombreLargo(cursor.getString(cursor.getColumnIndex("nombreLargo")));
                categorias.add(categoria);
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return categorias;
    }

    /**
     * Returns how many rows were inserted. Every insert shares one transaction, so if the second
     * of three categories fails, endTransaction runs without a commit and nothing is written,
     * including the delete. The exception then reaches the caller.
     */
    public long insertAll(ArrayList<Categoria> categorias, String codigoNegocio) {
        long count = 0L;
        try {
            db.openDataBase();
            db.beginTransaction();

            // Loading the balones list deletes every category row, including rows loaded for other
            // business codes. It must therefore run before those loads if both sets are to remain.
            // Other codes add rows without clearing anything.
            if(codigoNegocio.equals(Constants.Values.codigoNegocioBalones))
                db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_CATEGORIA);

            for (Categoria categoria : categorias) {
                ContentValues values = new ContentValues();
                values.put("codigoCategoria", categoria.getCodigoCategoria());
                values.put("idCategoria", categoria.getIdCategoria());
                values.put("masUsado", categoria.getMasUsado());
                values.put("nombreCorto", categoria.getNombreCorto());
                values.put("nombreLargo", categoria.getNombreLargo());
                db.getDataBase().insertOrThrow(Constants.NombreTablas.TABLA_CATEGORIA, null, values);
                count++;
            }
            // Without this mark, endTransaction in finally rolls back both the delete and the
            // inserts.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // Rethrowing lets the caller see the failure, while finally still rolls back and
            // closes, unlike the readers, which only print.
            throw ex;
        } finally {
            // Runs on success and failure alike, so the transaction is always ended and the
            // database closed.
            db.endTransaction();
            db.close();
        }
        return count;
    }
    public ArrayList<Categoria> getElementsByNegocio(String codigoNegocio) {
        ArrayList<Categoria> categorias = null;
        String condicion = null;

        // Worked example: with the balones code the filter is "> 8", so id 9 is returned and id 8
        // is not. With any other code it is "< 9", so id 8 is returned. A null codigoNegocio
        // throws here, outside the try, and is not caught.
        if(codigoNegocio.equals(Constants.Values.codigoNegocioBalones))
            condicion=" > 8";
        else
            condicion = " < 9";

        try {
            db.openDataBase();
            String query = "select * from " + Constants.NombreTablas.TABLA_CATEGORIA+ " where idCategoria "+condicion;
            Cursor cursor = db.getDataBase().rawQuery(query, null);
            categorias = new ArrayList<Categoria>();
            while (cursor.moveToNext()){
                Categoria categoria = new Categoria();
                categoria.setCodigoCategoria(cursor.getString(cursor.getColumnIndex("codigoCategoria")));
                categoria.setIdCategoria(cursor.getInt(cursor.getColumnIndex("idCategoria")));
                categoria.setMasUsado(cursor.getString(cursor.getColumnIndex("masUsado")));
                categoria.setNombreCorto(cursor.getString(cursor.getColumnIndex("nombreCorto")));
                categoria.setNombreLargo(cursor.getString(cursor.getColumnIndex("nombreLargo")));
                categorias.add(categoria);
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return categorias;
    }

    /**
     * Returns only the nombreLargo values, in cursor order. If opening or querying throws, it
     * returns null.
     */
    public String[] getElementsByNegocioArray(String codigoNegocio) {
        String condicion = null;
        if(codigoNegocio.equals(Constants.Values.codigoNegocioBalones))
            condicion=" > 8";
        else
            condicion = " < 9";
        String[] nombre = null;
        try {
            db.openDataBase();
            String query = "select * from " + Constants.NombreTablas.TABLA_CATEGORIA+ " where idCategoria "+condicion;


            Cursor cursor = db.getDataBase().rawQuery(query, null);

            // The array is sized from the cursor's row count, so i never runs past the end. With 4
            // rows the length is 4 and i finishes at 4.
            nombre = new String[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()){
                nombre[i++] = cursor.getString(cursor.getColumnIndex("nombreLargo"));
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return nombre;
    }

    @Override
    public ArrayList<Categoria> getElements(String orden) {
        return null;
    }

    public void clearTable() {
    }
}
