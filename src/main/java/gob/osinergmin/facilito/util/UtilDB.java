/*
 * Opens the local database precios.db at version 1 and creates every table the first time the file
 * is made. It keeps one writable connection, which callers obtain through openDataBase and then
 * use through getDataBase and the transaction wrappers. It can also copy the database file into
 * the app's external files folder.
 */
package gob.osinergmin.facilito.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The local database. Each DAO holds its own helper, opens it before its work and closes it
 * afterwards.
 */
public class UtilDB extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "precios.db";
    /**
     * onUpgrade is empty, so a higher version number leaves existing tables as they are.
     */
    private static final int DATABASE_VERSION = 1;

    private SQLiteDatabase dataBase;

    public UtilDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TablaSQL.TABLA_ESTABLECIMIENTOS);
        db.execSQL(TablaSQL.TABLA_FAVORITOS_LUGARES);
        db.execSQL(TablaSQL.TABLA_FAVORITOS_GRIFOS);
        db.execSQL(TablaSQL.TABLA_VERSION_APK);
        db.execSQL(TablaSQL.TABLA_CATEGORIA);
        db.execSQL(TablaSQL.TABLA_FILTRO_GASOLINERA);
        db.execSQL(TablaSQL.TABLA_USUARIO);
        db.execSQL(TablaSQL.TABLA_VALORIZADO);
        db.execSQL(TablaSQL.TABLA_NOTIFICACIONES);
        db.execSQL(TablaSQL.TABLA_PRODUCTO_CATEGORIA);
        db.execSQL("CREATE TABLE Device (gcm_id text, state integer)");
        // Unlike the tables above, this table's columns are spelled out inline, and only its name
        // comes from Constants.
        db.execSQL("CREATE TABLE " + Constants.NombreTablas.TABLA_EMP_ELECTRICAS + " (codigo text, nombre text, numero text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDataBase() {
        // Must run before the getter or the transaction methods; until then dataBase is null and
        // they throw NullPointerException. The first call may create the file and run onCreate.
        dataBase = getWritableDatabase();
    }

    public SQLiteDatabase getDataBase() {
        return dataBase;
    }

    public void beginTransaction() {
        dataBase.beginTransaction();
    }

    public void setTransactionSuccessful() {
        dataBase.setTransactionSuccessful();
    }

    /**
     * Commits only if setTransactionSuccessful was called after beginTransaction; otherwise the
     * work is rolled back.
     */
    public void endTransaction() {
        dataBase.endTransaction();
    }

    /**
     * Copies the database file into the app's external files folder and tells where.
     */
    public static void exportDatabase(Context context) {
        File origen = context.getDatabasePath(DATABASE_NAME);
        File destino = new File(context.getExternalFilesDir(null), DATABASE_NAME);
        try (InputStream in = new FileInputStream(origen); OutputStream out = new FileOutputStream(destino)) {
            byte[] buffer = new byte[4096];
            int leidos;
            // Copies in 4096-byte chunks until read returns -1 and overwrites any existing copy.
            // The path is shown only after a full copy; failures are only logged.
            while ((leidos = in.read(buffer)) > 0) {
                out.write(buffer, 0, leidos);
            }
            Toast.makeText(context, destino.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("exportDatabase", e.toString());
        }
    }
}
