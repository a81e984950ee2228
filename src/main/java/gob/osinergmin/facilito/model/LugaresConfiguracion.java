/*
 * Holds the settings of one saved place: unit name, family, image string, x and y coordinates, an
 * int state, a send-state string, a station number, a user place id, a fuel type and an on/off
 * flag. Every field has a getter and setter that store or return the value with no checks.
 */
package gob.osinergmin.facilito.model;

public class LugaresConfiguracion {
    /**
     * All fields except activado are protected, so subclasses and same-package code can use them
     * without the accessors.
     */
    protected String nombreUnidad;
    protected String familia;
    protected String imagen;
    /**
     * coordenadaY is declared before coordenadaX; both start at 0.0.
     */
    protected double coordenadaY;
    protected double coordenadaX;
    /**
     * estado and activado are separate fields; changing one never updates the other.
     */
    protected  int estado;
    protected String estadoEnviar;
    protected String numeroGasolinera;
    protected int idLugarUsuario;
    protected String tipoCombustible;
    /**
     * Private, and false by default until setActivado is called.
     */
    private boolean activado;

    public double getCoordenadaX() {
        return coordenadaX;
    }

    public void setCoordenadaX(double coordenadaX) {
        this.coordenadaX = coordenadaX;
    }

    public double getCoordenadaY() {
        return coordenadaY;
    }

    public void setCoordenadaY(double coordenadaY) {
        this.coordenadaY = coordenadaY;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public String getEstadoEnviar() {
        return estadoEnviar;
    }

    public void setEstadoEnviar(String estadoEnviar) {
        this.estadoEnviar = estadoEnviar;
    }

    public String getFamilia() {
        return familia;
    }

    public void setFamilia(String familia) {
        this.familia = familia;
    }

    public int getIdLugarUsuario() {
        return idLugarUsuario;
    }

    public void setIdLugarUsuario(int idLugarUsuario) {
        this.idLugarUsuario = idLugarUsuario;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getNombreUnidad() {
        return nombreUnidad;
    }

    public void setNombreUnidad(String nombreUnidad) {
        this.nombreUnidad = nombreUnidad;
    }

    public String getNumeroGasolinera() {
        return numeroGasolinera;
    }

    public void setNumeroGasolinera(String numeroGasolinera) {
        this.numeroGasolinera = numeroGasolinera;
    }

    public String getTipoCombustible() {
        return tipoCombustible;
    }

    public void setTipoCombustible(String tipoCombustible) {
        this.tipoCombustible = tipoCombustible;
    }

    public boolean isActivado() {
        return activado;
    }

    public void setActivado(boolean activado) {
        this.activado = activado;
    }
}
