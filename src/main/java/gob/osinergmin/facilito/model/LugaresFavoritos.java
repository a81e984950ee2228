/*
 * Mutable bean for one saved favourite: an id, a name, a position and the filter values stored
 * with it, with plain getters and setters.
 */
package gob.osinergmin.facilito.model;

/**
 * A favourite place; numeroGasolinera holds the search filter and familia is "-1" for a place.
 */
public class LugaresFavoritos {

    /**
     * Reads 0 until set; nothing here assigns it or checks that it is unique.
     */
    private int idFavorito;
    private String nombre;
    private double latitud;
    private double longitud;
    /**
     * Kept as text, so leading zeros survive; compare it with equals.
     */
    private String numeroGasolinera;
    /**
     * An int that reads 0 when not set.
     */
    private int tipoCombustible;
    /**
     * A string, so the "-1" marker must be checked with equals, not with == and not as the number
     * -1.
     */
    private String familia;

    public int getIdFavorito() {
        return idFavorito;
    }

    public void setIdFavorito(int idFavorito) {
        this.idFavorito = idFavorito;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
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

    public String getNumeroGasolinera() {
        return numeroGasolinera;
    }

    public void setNumeroGasolinera(String numeroGasolinera) {
        this.numeroGasolinera = numeroGasolinera;
    }

    public int getTipoCombustible() {
        return tipoCombustible;
    }

    public void setTipoCombustible(int tipoCombustible) {
        this.tipoCombustible = tipoCombustible;
    }

    public String getFamilia() {
        return familia;
    }

    public void setFamilia(String familia) {
        this.familia = familia;
    }
}
