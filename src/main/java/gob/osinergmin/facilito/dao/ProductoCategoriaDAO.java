/*
 * Writes lists of products by category into the local product-category table and reads them back
 * as ProductoCategoria objects. insertAll writes a whole list in one transaction and closes the
 * database afterwards. Both reads open the database, map each cursor row, then close the cursor
 * and the database. On an error they print it and return whatever list exists by then.
 * getElements(String) narrows the rows to one category and to codes 44 and 45, renames those two
 * products and puts an extra entry in front.
 */
package gob.osinergmin.facilito.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import gob.osinergmin.facilito.model.ProductoCategoria;
import gob.osinergmin.facilito.util.Constants;

import java.util.ArrayList;

/**
 * Product categories. Only getElements(), getElements(String) and insertAll do any work; the
 * other overrides return fixed defaults.
 */
public class ProductoCategoriaDAO extends BaseDAO implements DAO<ProductoCategoria> {

    @Override
    public long insert(ProductoCategoria productoCategoria) {
        return 0;
    }

    @Override
    public ArrayList<ProductoCategoria> getElements() {
        ArrayList<ProductoCategoria> listaProducto = null;
        try {
            db.openDataBase();
            Cursor cursor = db.getDataBase().rawQuery("select * from " + Constants.NombreTablas.TABLA_PRODUCTO_CATEGORIA, null);
            listaProducto = new ArrayList<ProductoCategoria>();
            while (cursor.moveToNext()) {
                ProductoCategoria productoCategoria = new ProductoCategoria();
                productoCategoria.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
                productoCategoria.setIdCategoria(cursor.getInt(cursor.getColumnIndex("idCategoria")));
                productoCategoria.setOrden(cursor.getInt(cursor.getColumnIndex("orden")));
                productoCategoria.setProducto(cursor.getString(cursor.getColumnIndex("producto")));
                listaProducto.add(productoCategoria);
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listaProducto;
    }

    @Override
    public ProductoCategoria getById(long id) {
        return null;
    }

    @Override
    public int delete(ProductoCategoria productoCategoria) {
        return 0;
    }

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public void clearTable() {

    }

    @Override
    public ArrayList<ProductoCategoria> getElements(String idCategoria) {
        ProductoCategoria productoCategoria;
        ArrayList<ProductoCategoria> listaProducto = null;
        try {
            db.openDataBase();
            String SQL = "select * from " + Constants.NombreTablas.TABLA_PRODUCTO_CATEGORIA + " where idCategoria=" + idCategoria+" and codigo in ('44','45')";
            Cursor cursor = db.getDataBase().rawQuery(SQL, null);
            Log.i("Dato Cursor", cursor.toString());
            listaProducto = new ArrayList();
            boolean primeraFila = true;
            while (cursor.moveToNext()) {
                // With at least one row, a "Todos" option goes ahead of the products
                if (primeraFila) {
                    primeraFila = false;
                    productoCategoria = new ProductoCategoria();
                    productoCategoria.setCodigo("-1");
                    productoCategoria.setIdCategoria(cursor.getInt(cursor.getColumnIndex("idCategoria")));
                    productoCategoria.setProducto("Todos");
                    listaProducto.add(productoCategoria);
                }
                productoCategoria = new ProductoCategoria();
                productoCategoria.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
                productoCategoria.setIdCategoria(cursor.getInt(cursor.getColumnIndex("idCategoria")));
                String codigoProducto = cursor.getString(cursor.getColumnIndex("codigo"));
                // For codes 44 and 45 the display name is fixed here instead of being taken from
                // the stored producto column.
                if(codigoProducto.equals("44")){
                    productoCategoria.setProducto("DIESEL B5");
                }else if(codigoProducto.equals("45")){
                    productoCategoria.setProducto("DIESEL B5 S-50");
                }else{
                    productoCategoria.setProducto(cursor.getString(cursor.getColumnIndex("producto")));
                }
                listaProducto.add(productoCategoria);
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listaProducto;
    }

    /**
     * Inserts every item in list order inside one transaction and returns how many rows went in,
     * e.g. 3 for a three-item list. The table is emptied first only when codigoNegocio equals
     * Constants.Values.codigoNegocioBalones; any other code adds to the existing rows. A null
     * codigoNegocio throws at the equals call. If an insert fails, the error is rethrown after the
     * finally block has ended the transaction without the success mark and closed the database, so
     * no count is returned.
     */
    public long insertAll(ArrayList<ProductoCategoria> productoCategorias, String codigoNegocio) {
        long rpta = 0;
        try {
            ProductoCategoria productoCategoria;
            db.openDataBase();
            db.beginTransaction();
            if(codigoNegocio.equals(Constants.Values.codigoNegocioBalones)){
                db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_PRODUCTO_CATEGORIA );
            }
            for (int x = 0; x < productoCategorias.size(); x++) {
                productoCategoria = productoCategorias.get(x);
                ContentValues cv = new ContentValues();
                cv.put("codigo", productoCategoria.getCodigo());
                cv.put("idCategoria", productoCategoria.getIdCategoria());
                cv.put("orden", productoCategoria.getOrden());
                cv.put("producto", productoCategoria.getProducto());
                db.getDataBase().insertOrThrow(Constants.NombreTablas.TABLA_PRODUCTO_CATEGORIA, null, cv);
                rpta++;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            db.close();
        }
        return rpta;
    }
}
