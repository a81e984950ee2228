package gob.osinergmin.facilito.util;

/**
 * Values shared by the screens, the services and the local database.
 */
public class Constants {

    /**
     * errorCode the complaint services put in their result when the request could not be made or
     * answered; the server never sends it.
     */
    public static final int ERROR_REQUEST = -1;

    public static class NombreTablas {
        public static final String TABLA_ESTABLECIMIENTOS = "establecimientos";
        public static final String TABLA_FAVORITOS_LUGARES = "favoritosLugares";
        public static final String TABLA_FAVORITOS_GRIFOS = "favoritosGrifos";
        public static final String TABLA_VERSION_APK = "versionApk";
        public static final String TABLA_CATEGORIA = "categoria";
        public static final String TABLA_FILTROS_GASOLINERAS = "filtrosGasolineras";
        public static final String TABLA_USUARIO = "usuario";
        public static final String TABLA_VALORIZADO = "valorizado";
        public static final String TABLA_NOTIFICACIONES = "notificaciones";
        public static final String TABLA_PRODUCTO_CATEGORIA = "productoCategoria";
        public static final String TABLA_EMP_ELECTRICAS = "empresasElectricas";
    }

    public static class Values {
        public static final String codigoNegocioBalones = "01";
        public static final String codigoNegocioGrifos = "02";
        /**
         * Filter codes are a count or a radius: "05C" the nearest 5 stations, "3K" those within 3 km.
         */
        public static final String filtroDefecto = "05C";
        public static final int LIMITE_NOTIFICACIONES = 20;
        public static final long TIEMPO_ESPERA_UBICACION = 10000;
        public static final float ZOOM_MAPA_DEFAULT = 15f;
        public static final float ZOOM_MAPA3D_DEFAULT = 18f;
        /**
         * Distances in km, as Util.distanceBetweenCoordinate gives them for unit "K".
         */
        public static final double DISTANCIA_FUERA_CENTRO = 5;
        public static final double distanciaPintadoCenter3k = 3;
        public static final double distanciaPintadoCenter4k = 4;
        public static final double distanciaCenterChangeDefault = 2;
        /**
         * Point shown when there is neither a location fix nor a stored one: central Lima.
         */
        public static final double POSICION_DEFECTO_LATITUD = -12.0464;
        public static final double POSICION_DEFECTO_LONGITUD = -77.0428;
        public static final String TITULO_NOTIFICACION_FACILITO = "Aviso de precios";
    }

    public static class Preferencias {
        public static final String MIS_PREFERENCIAS = "MisPreferencias";
        public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
        public static final String REGISTRATION_COMPLETE = "registrationComplete";
    }

    /**
     * Paths of the complaint services, relative to the base URL.
     */
    public static class Servicios {
        public static final String URL_LISTAR_INCONFORMIDADES = "inconformidad/listarInconformidades";
        public static final String URL_LISTAR_ACCIONES = "inconformidad/listarAcciones";
        public static final String URL_DETALLE_INCONFORMIDAD = "inconformidad/obtenerInconformidad";
        public static final String URL_REGISTRAR_ACCION = "inconformidad/registrarAccion";
        public static final String URL_LISTAR_EMPRESAS = "empresaConcesionaria/listar";
        public static final String URL_CONSULTA_EMPRESA_X_Y = "empresaConcesionaria/consultarPorCoordenadas";
    }

    /**
     * A marker's title is its type, "#" and its price, so no type holds a "#".
     */
    public static class TipoMarcadores {
        public static final String MARKER_GPS = "GPS";
        public static final String MARKER_PLACE = "PLACE";
        public static final String MARKER_SELECCION_LUGAR = "SELECCION_LUGAR";
        public static final String MARKER_GRIFO_SELECCIONADO = "GRIFO_SELECCIONADO";
        public static final String MARKER_PRECIO_MAYOR = "PRECIO_MAYOR";
        public static final String MARKER_PRECIO_MENOR = "PRECIO_MENOR";
        public static final String MARKER_PRECIO_MEDIO = "PRECIO_MEDIO";
    }

    public static class DENUNCIA {
        public static final String sector = "ENERGIA";
        public static final String motivo = "INCONFORMIDAD";
    }

    public static class COD_ACCIONES {
        public static final String CONFORME = "1";
        public static final String NO_CONFORME = "2";
        public static final String CIERRE_POR_USUARIO = "3";
    }
}
