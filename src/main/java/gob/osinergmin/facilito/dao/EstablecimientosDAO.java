/*
 * Keeps a local copy of establishment records. insertAll replaces the whole table in one
 * transaction, and two readers map each row back into an Establecimientos. Both readers copy the
 * same eighteen columns: one sorts by precio, the other by ordering text the caller supplies. The
 * column names must stay the same across both readers and the inserter, because each value is
 * found by name through getColumnIndex.
 */
package gob.osinergmin.facilito.dao;

import android.content.ContentValues;
import android.database.Cursor;

import gob.osinergmin.facilito.model.Establecimientos;
import gob.osinergmin.facilito.util.Constants;

import java.util.ArrayList;

public class EstablecimientosDAO extends BaseDAO implements DAO<Establecimientos> {
    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public long insert(Establecimientos object) {
        return 0;
    }

    @Override
    public int delete(Establecimientos object) {
        return 0;
    }

    @Override
    public Establecimientos getById(long id) {
        return null;
    }

    @Override
    public ArrayList<Establecimientos> getElements() {
        // Stays null if opening or querying throws. An empty table gives an empty list.
        ArrayList<Establecimientos> establecimientos = null;

        try {
            db.openDataBase();
            // Cheapest first: rows priced 15.2 and 13.9 come back as 13.9, then 15.2.
            String query = "select * from " + Constants.NombreTablas.TABLA_ESTABLECIMIENTOS + " order by precio";
            Cursor cursor = db.getDataBase().rawQuery(query, null);
            establecimientos = new ArrayList<>();

            while (cursor.moveToNext()){
                Establecimientos establecimiento = new Establecimientos();
                // A column missing from the table makes this read throw. The catch then returns
                // the list as built so far, which may be empty, rather than null.
                establecimiento.setTelefono(cursor.getString(cursor.getColumnIndex("telefono")));
                establecimiento.setCodigoOsinergmin(cursor.getString(cursor.getColumnIndex("codigoOsinergmin")));
                establecimiento.setCodProducto(cursor.getInt(cursor.getColumnIndex("codProducto")));
                establecimiento.setCodServicios(cursor.getString(cursor.getColumnIndex("codServicios")));
                establecimiento.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
                establecimiento.setDistanciaKm(cursor.getString(cursor.getColumnIndex("distanciaKm")));
                establecimiento.setFotoGrifo(cursor.getString(cursor.getColumnIndex("fotoGrifo")));
                establecimiento.setHorario(cursor.getString(cursor.getColumnIndex("horario")));
                establecimiento.setIdUnidadOperativa(cursor.getInt(cursor.getColumnIndex("idUnidadOperativa")));
                // Latitude, longitude, price and valorMedio are read as doubles, while distanciaKm
                // is read as a string.
                establecimiento.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
                establecimiento.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
                establecimiento.setMarkerType(cursor.getInt(cursor.getColumnIndex("markerType")));
                establecimiento.setNombreProducto(cursor.getString(cursor.getColumnIndex("nombreProducto")));
                establecimiento.setNombreUnidad(cursor.getString(cursor.getColumnIndex("nombreUnidad")));
                establecimiento.setPrecio(cursor.getDouble(cursor.getColumnIndex("precio")));
                establecimiento.setPromociones(cursor.getString(cursor.getColumnIndex("promociones")));
                establecimiento.setProvPais(cursor.getString(cursor.getColumnIndex("provPais")));
                establecimiento.setValorMedio(cursor.getDouble(cursor.getColumnIndex("valorMedio")));

                establecimientos.add(establecimiento);
            }

            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return establecimientos;
    }

    /**
     * orden is appended word for word after "order by", so callers pass a column name with an
     * optional direction, such as "precio desc" or "distanciaKm". A null orden is concatenated as
     * the text null. Failures behave as in the no-argument reader.
     */
    @Override
    public ArrayList<Establecimientos> getElements(String orden) {

        ArrayList<Establecimientos> establecimientos = null;

        try {
            db.openDataBase();

            String query = "select * from " + Constants.NombreTablas.TABLA_ESTABLECIMIENTOS + " order by " + orden;


            Cursor cursor = db.getDataBase().rawQuery(query, null);
            establecimientos = new ArrayList<>();

            while (cursor.moveToNext()){
                Establecimientos establecimiento = new Establecimientos();
                establecimiento.setTelefono(cursor.getString(cursor.getColumnIndex("telefono")));
                establecimiento.setCodigoOsinergmin(cursor.getString(cursor.getColumnIndex("codigoOsinergmin")));
                establecimiento.setCodProducto(cursor.getInt(cursor.getColumnIndex("codProducto")));
                establecimiento.setCodServicios(cursor.getString(cursor.getColumnIndex("codServicios")));
                establecimiento.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
                establecimiento.setDistanciaKm(cursor.getString(cursor.getColumnIndex("distanciaKm")));
                establecimiento.setFotoGrifo(cursor.getString(cursor.getColumnIndex("fotoGrifo")));
                establecimiento.setHorario(cursor.getString(cursor.getColumnIndex("horario")));
                establecimiento.setIdUnidadOperativa(cursor.getInt(cursor.getColumnIndex("idUnidadOperativa")));
                establecimiento.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
                establecimiento.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
                establecimiento.setMarkerType(cursor.getInt(cursor.getColumnIndex("markerType")));
                establecimiento.setNombreProducto(cursor.getString(cursor.getColumnIndex("nombreProducto")));
                establecimiento.setNombreUnidad(cursor.getString(cursor.getColumnIndex("nombreUnidad")));
                establecimiento.setPrecio(cursor.getDouble(cursor.getColumnIndex("precio")));
                establecimiento.setPromociones(cursor.getString(cursor.getColumnIndex("promociones")));
                establecimiento.setProvPais(cursor.getString(cursor.getColumnIndex("provPais")));
                establecimiento.setValorMedio(cursor.getDouble(cursor.getColumnIndex("valorMedio")));

                establecimientos.add(establecimiento);
            }

            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return establecimientos;
    }

    /**
     * Replaces the table's contents: it deletes every row and then inserts each item, all in one
     * transaction, and returns the number inserted. If the 7th of 10 items fails, nothing is
     * committed, the old rows remain, and the exception reaches the caller. An empty list clears
     * the table and returns 0. A null list throws after the delete, so the rollback keeps the old
     * rows.
     */
    public long insertAll(ArrayList<Establecimientos> establecimientos) {
        long count = 0L;
        try {
            db.openDataBase();
            db.beginTransaction();
            db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_ESTABLECIMIENTOS);
            for (Establecimientos establecimiento : establecimientos) {
                ContentValues values = new ContentValues();
                values.put("codProducto", establecimiento.getCodProducto());
                values.put("codServicios", establecimiento.getCodServicios());
                values.put("codigoOsinergmin", establecimiento.getCodigoOsinergmin());
                values.put("direccion", establecimiento.getDireccion());
                values.put("distanciaKm", establecimiento.getDistanciaKm());
                values.put("fotoGrifo", establecimiento.getFotoGrifo());
                values.put("horario", establecimiento.getHorario());
                values.put("idUnidadOperativa", establecimiento.getIdUnidadOperativa());
                values.put("latitud", establecimiento.getLatitud());
                values.put("longitud", establecimiento.getLongitud());
                values.put("markerType", establecimiento.getMarkerType());
                values.put("nombreProducto", establecimiento.getNombreProducto());
                values.put("nombreUnidad", establecimiento.getNombreUnidad());
                values.put("precio", establecimiento.getPrecio());
                values.put("promociones", establecimiento.getPromociones());
                values.put("provPais", establecimiento.getProvPais());
                values.put("servicios", establecimiento.getServicios());
                values.put("telefono", establecimiento.getTelefono());
                values.put("valorMedio", establecimiento.getValorMedio());

                db.getDataBase().insertOrThrow(Constants.NombreTablas.TABLA_ESTABLECIMIENTOS, null, values);
                count++;
            }
            // Commits the delete and all inserts together. Without this, endTransaction would
            // discard them all.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public void clearTable() {
    }
}
