/*
 * Stores and reads notifications in the local notifications table through the db helper inherited
 * from BaseDAO. The two writers, insert and updateEstadoLeido, open the database and run their
 * statement between beginTransaction and endTransaction, calling setTransactionSuccessful only
 * after the statement returns. The two readers open the database, copy each cursor row into a
 * Notificacion, then close the cursor and the database. Both reads return at most
 * Constants.Values.LIMITE_NOTIFICACIONES rows. The remaining overrides do no work and return 0,
 * null or nothing.
 */
package gob.osinergmin.facilito.dao;

import android.content.ContentValues;
import android.database.Cursor;

import gob.osinergmin.facilito.model.Notificacion;
import gob.osinergmin.facilito.util.Constants;

import java.util.ArrayList;

public class NotificacionDAO extends BaseDAO implements DAO<Notificacion> {

    @Override
    public long insert(Notificacion notificacion) {
        long id = 0;
        try {
            db.openDataBase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("titulo", notificacion.getTitulo());
            cv.put("mensaje", notificacion.getMensaje());
            cv.put("estadoLeido", notificacion.getEstadoLeido());
            id = db.getDataBase().insertOrThrow(Constants.NombreTablas.TABLA_NOTIFICACIONES, null, cv);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();

        }
        return id;
    }

    @Override
    public ArrayList<Notificacion> getElements() {
        Notificacion notificacion;
        ArrayList<Notificacion> listaNotificaciones = null;
        try {
            db.openDataBase();
            String SQL = "select * from " + Constants.NombreTablas.TABLA_NOTIFICACIONES + " order by id desc limit "+Constants.Values.LIMITE_NOTIFICACIONES;
            Cursor cursor = db.getDataBase().rawQuery(SQL, null);
            listaNotificaciones = new ArrayList();
            while (cursor.moveToNext()) {
                notificacion = new Notificacion();
                notificacion.setId(cursor.getInt(cursor.getColumnIndex("id")));
                notificacion.setTitulo(cursor.getString(cursor.getColumnIndex("titulo")));
                notificacion.setMensaje(cursor.getString(cursor.getColumnIndex("mensaje")));
                notificacion.setEstadoLeido(cursor.getString(cursor.getColumnIndex("estadoLeido")));
                listaNotificaciones.add(notificacion);
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listaNotificaciones;
    }

    @Override
    public ArrayList<Notificacion> getElements(String tipo) {
        Notificacion notificacion;
        ArrayList<Notificacion> listaNotificaciones = null;
        try {
            db.openDataBase();
            String SQL = "select * from " + Constants.NombreTablas.TABLA_NOTIFICACIONES + " where estadoLeido = ?" + " order by fecha desc limit "+Constants.Values.LIMITE_NOTIFICACIONES;
            Cursor cursor = db.getDataBase().rawQuery(SQL, new String[]{String.valueOf(tipo)});
            listaNotificaciones = new ArrayList();
            while (cursor.moveToNext()) {
                notificacion = new Notificacion();
                notificacion.setId(cursor.getInt(cursor.getColumnIndex("id")));
                notificacion.setTitulo(cursor.getString(cursor.getColumnIndex("titulo")));
                notificacion.setMensaje(cursor.getString(cursor.getColumnIndex("mensaje")));
                notificacion.setEstadoLeido(cursor.getString(cursor.getColumnIndex("estadoLeido")));
                listaNotificaciones.add(notificacion);
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listaNotificaciones;
    }

    @Override
    public Notificacion getById(long id) {
        return null;
    }

    /**
     * Changes only estadoLeido, on the row whose id equals notificacion.getId(); the id is written
     * straight into the where clause. Errors are printed rather than thrown, and the result is
     * always 0 whatever happened.
     */
    public long updateEstadoLeido(Notificacion notificacion) {
        try {
            db.openDataBase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("estadoLeido", notificacion.getEstadoLeido());
            db.getDataBase().update(Constants.NombreTablas.TABLA_NOTIFICACIONES, cv, "id = " + notificacion.getId(), null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return 0;
    }

    @Override
    public int delete(Notificacion notificacion) {
        return 0;
    }

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public void clearTable() {

    }

}
