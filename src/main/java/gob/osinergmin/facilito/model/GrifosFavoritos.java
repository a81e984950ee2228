/*
 * Holds one favorite entry: an id, a latitude and longitude pair, a business code string, a second
 * code kept as a double, and a name. Accessors read and write each field directly.
 */
package gob.osinergmin.facilito.model;

public class GrifosFavoritos {

    private int idFavorito;
    /**
     * Coordinates start at 0.0 when not set, so an unset entry reads as a point at 0,0 rather than
     * as an absent location.
     */
    private double latitud;
    private double longitud;
    private String codigoNegocio;
    private double codigoOsinergmin;
    private String nombre;

    public int getIdFavorito() {
        return idFavorito;
    }

    public void setIdFavorito(int idFavorito) {
        this.idFavorito = idFavorito;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getCodigoNegocio() {
        return codigoNegocio;
    }

    public void setCodigoNegocio(String codigoNegocio) {
        this.codigoNegocio = codigoNegocio;
    }

    public double getCodigoOsinergmin() {
        return codigoOsinergmin;
    }

    public void setCodigoOsinergmin(double codigoOsinergmin) {
        this.codigoOsinergmin = codigoOsinergmin;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
