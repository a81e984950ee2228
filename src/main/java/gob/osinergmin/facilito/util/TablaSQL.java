/*
 * Holds the SQL statements that define the app's local SQLite tables, taking each table name from
 * Constants.NombreTablas, plus one ALTER statement that adds a column to the user table. Callers
 * run these strings against the database. The fields are public static and not final, so any code
 * can reassign them before they are run.
 */
package gob.osinergmin.facilito.util;

public class TablaSQL {

    /**
     * Every column here is typed loosely and there is no primary key, so the same establishment
     * can be inserted twice; distanciaKm is text, so an SQL ORDER BY on it sorts lexically,
     * putting "10" before "9".
     */
    public static String TABLA_ESTABLECIMIENTOS = "CREATE TABLE " + Constants.NombreTablas.TABLA_ESTABLECIMIENTOS + " (codProducto integer," +
            "codServicios text," +
            "codigoOsinergmin text," +
            "direccion text, " +
            "distanciaKm text, " +
            "fotoGrifo text, " +
            "horario text, " +
            "idUnidadOperativa integer, " +
            "latitud double, " +
            "longitud double, " +
            "markerType integer, " +
            "nombreProducto text, " +
            "nombreUnidad text, " +
            "precio double, " +
            "promociones text, " +
            "provPais text, " +
            "servicios text, " +
            "valorMedio integer, " +
            "claseLabel text, " +
            "telefono text) ";

    /**
     * Shares idFavorito, nombre, latitud and longitud with the favourite-grifos table, but has its
     * own columns for fuel type and family.
     */
    public static String TABLA_FAVORITOS_LUGARES = "CREATE TABLE " + Constants.NombreTablas.TABLA_FAVORITOS_LUGARES + " (" +
            "idFavorito integer, " +
            "nombre text, " +
            "latitud double, " +
            "longitud double, " +
            "numeroGasolinera text, " +
            "tipoCombustible integer, " +
            "familia text) ";


    /**
     * Here codigoOsinergmin is an integer, while the establishments table declares it as text.
     */
    public static String TABLA_FAVORITOS_GRIFOS = "CREATE TABLE " + Constants.NombreTablas.TABLA_FAVORITOS_GRIFOS + " (" +
            "idFavorito integer, " +
            "nombre text, " +
            "latitud double, " +
            "longitud double, " +
            "codigoNegocio text, " +
            "codigoOsinergmin integer)";


    public static String TABLA_VERSION_APK = "CREATE TABLE " + Constants.NombreTablas.TABLA_VERSION_APK + " (" +
            "versionCode integer, " +
            "versionName text)";

    public static String TABLA_CATEGORIA = "CREATE TABLE " + Constants.NombreTablas.TABLA_CATEGORIA + " (" +
            "codigoCategoria text, " +
            "idCategoria integer, " +
            "masUsado text, " +
            "nombreCorto text, " +
            "nombreLargo text)";

    public static String TABLA_FILTRO_GASOLINERA = "CREATE TABLE " + Constants.NombreTablas.TABLA_FILTROS_GASOLINERAS + " (" +
            "codColumna text, " +
            "codTabla text, " +
            "desColumna text)";

    public static String TABLA_USUARIO = "CREATE TABLE " + Constants.NombreTablas.TABLA_USUARIO + " (" +
            "idUsuario integer, " +
            "nombre text, " +
            "apellidos text, " +
            "frecuenciaNotificaion integer, " +
            "logueado text, " +
            "medioComunicacion integer, " +
            "telefono text, " +
            "token text, " +
            "validado text, " +
            "correo text, " +
            "nroDocumento text)";

    public static String TABLA_VALORIZADO = "CREATE TABLE " + Constants.NombreTablas.TABLA_VALORIZADO + " (" +
            "nombre integer, " +
            "valor integer)";

    /**
     * The only table with a primary key; autoincrement keeps ids from being reused after rows are
     * deleted, and fecha is filled by its default when an insert omits it.
     */
    public static String TABLA_NOTIFICACIONES = "CREATE TABLE " + Constants.NombreTablas.TABLA_NOTIFICACIONES + " (" +
            "id integer primary key autoincrement, " +
            "titulo text, " +
            "mensaje text," +
            "fecha datetime default current_time, " +
            "estadoLeido text)";

    /**
     * TABLA_USUARIO already declares nroDocumento, so this statement only succeeds on a user table
     * that lacks that column; on a table created from TABLA_USUARIO it fails with a
     * duplicate-column error.
     */
    public static String ADD_CAMP_USUARIO_DNI = "ALTER TABLE " + Constants.NombreTablas.TABLA_USUARIO + " ADD COLUMN nroDocumento text";

    /**
     * Links each product code to a category through idCategoria, with orden as an integer column
     * for ordering.
     */
    public static String TABLA_PRODUCTO_CATEGORIA = "CREATE TABLE " + Constants.NombreTablas.TABLA_PRODUCTO_CATEGORIA + " (" +
            "codigo integer, " +
            "idCategoria integer, " +
            "orden integer, " +
            "producto text)";
}
