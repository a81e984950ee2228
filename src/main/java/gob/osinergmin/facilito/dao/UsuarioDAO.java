/*
 * Holds the signed-in user's single local record, together with the tables that go with it:
 * favourite stations, favourite places, valued items and notifications. insertLogin replaces all
 * of these in one transaction and passes its own db to the insertByLogin helpers, so their inserts
 * join that transaction. cerrarSession clears the same five tables. The edit methods update the
 * user table with no where clause, which relies on it holding one row; insert and insertLogin keep
 * it that way by deleting before they insert. Every method that touches the database prints errors
 * instead of throwing them.
 */
package gob.osinergmin.facilito.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import gob.osinergmin.facilito.model.GrifosFavoritos;
import gob.osinergmin.facilito.model.LugaresFavoritos;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.model.Valorizados;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.UtilDB;

import java.util.ArrayList;

public class UsuarioDAO extends BaseDAO implements DAO<Usuario> {

    String SQL = "";

    @Override
    public long insert(Usuario usuario) {
        long id = 0;
        try {
            db.openDataBase();
            db.beginTransaction();
            db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_USUARIO);
            ContentValues cv = new ContentValues();
            cv.put("correo", usuario.getCorreo());
            cv.put("idUsuario", usuario.getIdUsuario());
            cv.put("token", usuario.getToken());
            id = db.getDataBase().insertOrThrow(Constants.NombreTablas.TABLA_USUARIO, null, cv);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id;
    }

    @Override
    public ArrayList<Usuario> getElements() {
        return null;
    }

    @Override
    public ArrayList<Usuario> getElements(String codigoNegocio) {
        return null;
    }

    @Override
    public Usuario getById(long id) {
        return null;
    }

    @Override
    public int delete(Usuario usuario) {
        return 0;
    }

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public void clearTable() {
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
     * Stores a freshly logged-in user. It empties the five user-related tables, writes the user
     * row with every profile field, then inserts each non-null favourites or valued list through
     * the helpers below, all between one beginTransaction and endTransaction. The result is always
     * 0 because id is never reassigned. A null list is skipped, which leaves its table empty after
     * the deletes.
     */
    public long insertLogin(Usuario usuario) {
        long id = 0;
        try {
            db.openDataBase();
            db.beginTransaction();

            db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_USUARIO);
            db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_FAVORITOS_GRIFOS);
            db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_VALORIZADO);
            db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_FAVORITOS_LUGARES);
            db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_NOTIFICACIONES);


            ContentValues cv = new ContentValues();
            cv.put("correo", usuario.getCorreo());
            cv.put("idUsuario", usuario.getIdUsuario());
            cv.put("nombre", usuario.getNombre());
            cv.put("apellidos", usuario.getApellidos());
            cv.put("frecuenciaNotificaion", usuario.getFrecuenciaNotificaion());
            cv.put("token", usuario.getToken());
            cv.put("medioComunicacion", usuario.getMedioComunicacion());
            cv.put("telefono", usuario.getTelefono());
            // The booleans go in through ContentValues; getUsuario reads them back as text and
            // treats only "1" as true.
            cv.put("validado", usuario.isValidado());
            cv.put("logueado", usuario.isLogueado());
            cv.put("nroDocumento", usuario.getNroDocumento());
            // This is a plain insert, not insertOrThrow, so a row that fails to insert does not
            // throw here and setTransactionSuccessful is still reached.
            db.getDataBase().insert(Constants.NombreTablas.TABLA_USUARIO, null, cv);

            // The helpers share this db and catch their own errors. A failure inside a helper can
            // leave its table partly filled, and the outer transaction is still marked successful.
            if (usuario.getListaGrifosFavoritos() != null) {
                insertByLoginGrifosFavoritos(usuario.getListaGrifosFavoritos(), db);
            }
            if (usuario.getListaLugaresFavoritos() != null) {
                insertByLoginLugarFavorito(usuario.getListaLugaresFavoritos(), db);
            }
            if (usuario.getListaValorizados() != null) {
                insertByLoginValorizados(usuario.getListaValorizados(), db);
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id;
    }


    /**
     * Expects an already open db, normally the one inside insertLogin's transaction; it neither
     * opens nor begins one. It empties the favourite-stations table, then inserts one row per
     * item. Returns the last row id, or 0 for an empty list. When an insert throws, the loop
     * stops, the error is printed, and the last id that succeeded is returned.
     */
    public long insertByLoginGrifosFavoritos(ArrayList<GrifosFavoritos> grifosFavoritos, UtilDB db) {
        long id = 0;
        try {
            db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_FAVORITOS_GRIFOS);
            for (GrifosFavoritos grifoFavorito : grifosFavoritos) {
                ContentValues cv = new ContentValues();
                cv.put("codigoNegocio", grifoFavorito.getCodigoNegocio());
                cv.put("codigoOsinergmin", grifoFavorito.getCodigoOsinergmin());
                cv.put("idFavorito", grifoFavorito.getIdFavorito());
                cv.put("latitud", grifoFavorito.getLatitud());
                cv.put("longitud", grifoFavorito.getLongitud());
                cv.put("nombre", grifoFavorito.getNombre());
                id = db.getDataBase().insertOrThrow(Constants.NombreTablas.TABLA_FAVORITOS_GRIFOS, null, cv);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * Works like the stations helper, but for favourite places. A single ContentValues is reused
     * across the loop; this works because every pass puts all seven keys again and overwrites the
     * previous values.
     */
    public long insertByLoginLugarFavorito(ArrayList<LugaresFavoritos> lugaresFavoritos, UtilDB db) {
        long id = 0;
        try {
            db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_FAVORITOS_LUGARES);
            ContentValues cv = new ContentValues();
            for (LugaresFavoritos lugarFavorito : lugaresFavoritos) {
                cv.put("idFavorito", lugarFavorito.getIdFavorito());
                cv.put("latitud", lugarFavorito.getLatitud());
                cv.put("longitud", lugarFavorito.getLongitud());
                cv.put("nombre", lugarFavorito.getNombre());
                cv.put("familia", lugarFavorito.getFamilia());
                cv.put("numeroGasolinera", lugarFavorito.getNumeroGasolinera());
                cv.put("tipoCombustible", lugarFavorito.getTipoCombustible());
                id = db.getDataBase().insertOrThrow(Constants.NombreTablas.TABLA_FAVORITOS_LUGARES, null, cv);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * Unlike the two helpers above, it does not empty its table itself; insertLogin has already
     * deleted it. One ContentValues is reused with the same two keys on each pass. Returns the
     * last row id, or 0 for an empty list.
     */
    public long insertByLoginValorizados(ArrayList<Valorizados> valorizados, UtilDB db) {
        long id = 0;
        try {
            ContentValues cv = new ContentValues();
            for (Valorizados valorizado : valorizados) {
                cv.put("nombre", valorizado.getNombre());
                cv.put("valor", valorizado.getValor());
                id = db.getDataBase().insertOrThrow(Constants.NombreTablas.TABLA_VALORIZADO, null, cv);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * Overwrites correo, token, nombre, apellidos and nroDocumento on every row of the user table,
     * which is the single stored user. Always returns 0, and errors are printed.
     */
    public long editUsuario(Usuario usuario) {
        long id = 0;
        try {
            db.openDataBase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();

            cv.put("correo", usuario.getCorreo());
            cv.put("token", usuario.getToken());
            cv.put("nombre", usuario.getNombre());
            cv.put("apellidos", usuario.getApellidos());
            cv.put("nroDocumento", usuario.getNroDocumento());

            db.getDataBase().update(Constants.NombreTablas.TABLA_USUARIO, cv, null, null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id;
    }

    /**
     * Works the same way for telefono and the validado flag; getUsuario later reads validado as
     * true only when the stored value is 1.
     */
    public long editTelefono(Usuario usuario) {
        long id = 0;
        try {
            db.openDataBase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();

            cv.put("telefono", usuario.getTelefono());
            cv.put("validado", usuario.isValidado());
            Log.v("BDCreate", usuario.getTelefono() + " | " + usuario.isValidado());

            db.getDataBase().update(Constants.NombreTablas.TABLA_USUARIO, cv, null, null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id;
    }

    /**
     * Returns null when the table is empty or when opening or querying fails. With several rows
     * the loop would keep the last one, but insert and insertLogin delete first, so there is
     * normally one.
     */
    public Usuario getUsuario() {
        Usuario usuario = null;
        try {
            db.openDataBase();
            String SQL = "select * from " + Constants.NombreTablas.TABLA_USUARIO;
            Cursor cursor = db.getDataBase().rawQuery(SQL, null);
            while (cursor.moveToNext()) {
                usuario = new Usuario();
                usuario.setIdUsuario(cursor.getInt(cursor.getColumnIndex("idUsuario")));
                usuario.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                usuario.setApellidos(cursor.getString(cursor.getColumnIndex("apellidos")));
                usuario.setCorreo(cursor.getString(cursor.getColumnIndex("correo")));
                usuario.setFrecuenciaNotificaion(cursor.getInt(cursor.getColumnIndex("frecuenciaNotificaion")));
                usuario.setLogueado("1".equals(cursor.getString(cursor.getColumnIndex("logueado"))));
                usuario.setMedioComunicacion(cursor.getInt(cursor.getColumnIndex("medioComunicacion")));
                usuario.setTelefono(cursor.getString(cursor.getColumnIndex("telefono")));
                usuario.setToken(cursor.getString(cursor.getColumnIndex("token")));
                usuario.setValidado("1".equals(cursor.getString(cursor.getColumnIndex("validado"))));
                usuario.setNroDocumento(cursor.getString(cursor.getColumnIndex("nroDocumento")));
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return usuario;
    }

    /**
     * Updates only the notification frequency and channel of the stored user, and logs both
     * values.
     */
    public long editConfigNotificaciones(Usuario usuario) {
        long id = 0;
        try {
            db.openDataBase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("frecuenciaNotificaion", usuario.getFrecuenciaNotificaion());
            cv.put("medioComunicacion", usuario.getMedioComunicacion());
            Log.e("Config Notifica:","Notif: "+usuario.getFrecuenciaNotificaion()+" Comun: "+usuario.getMedioComunicacion());
            db.getDataBase().update(Constants.NombreTablas.TABLA_USUARIO, cv, null, null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id;
    }

    /**
     * Updates only telefono on every user row; unlike editTelefono, it leaves validado as it is.
     */
    public long editPrueba(Usuario usuario) {
        long id = 0;
        try {
            db.openDataBase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("telefono", usuario.getTelefono());
            db.getDataBase().update(Constants.NombreTablas.TABLA_USUARIO, cv, null, null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id;
    }

    /**
     * Empties the stored user and the same four related tables that insertLogin clears, in one
     * transaction, and always returns 0. If a delete throws, the remaining deletes are skipped and
     * the success mark is never set.
     */
    public long cerrarSession() {
        long id = 0;
        try {
            db.openDataBase();
            db.beginTransaction();
            db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_USUARIO);
            db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_FAVORITOS_GRIFOS);
            db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_FAVORITOS_LUGARES);
            db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_VALORIZADO);
            db.getDataBase().execSQL("delete from " + Constants.NombreTablas.TABLA_NOTIFICACIONES);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id;
    }
}
