/*
 * Mutable holder for a saved place: a token, ids, two double coordinates, a name, a station
 * number, the integer codes tipoCombustible and familia, and a list of strings. The ten-argument
 * constructor assigns each parameter to its field. The no-argument constructor leaves object
 * fields null, ints at 0 and coordinates at 0.0 for the setters to fill.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

import java.util.ArrayList;

public class PostAddFavoritoLugarCuerpo {
    private String token;
    private int idLugarUsuario;
    /**
     * coordenadaX and coordenadaY are stored as doubles with no range check, and nothing here ties
     * either one to latitude or longitude.
     */
    private double coordenadaX;
    private double coordenadaY;
    private String nombreLugar;
    private int idUsuario;
    private String numeroGasolinera;
    private int tipoCombustible;
    private int familia;

    /**
     * The list reference is stored as passed, not copied, so later changes to the caller's list
     * show through getListaGrifosPorLugar, and null is accepted.
     */
    private ArrayList<String> listaGrifosPorLugar;

    /**
     * Argument order matters: coordenadaX comes before coordenadaY. The int parameters
     * idLugarUsuario, idUsuario, tipoCombustible and familia can be swapped without a compile
     * error.
     */
    public PostAddFavoritoLugarCuerpo(String token, int idLugarUsuario, double coordenadaX,
                                      double coordenadaY, String nombreLugar, int idUsuario,
                                      String numeroGasolinera, int tipoCombustible,
                                      int familia,
                                      ArrayList<String> listaGrifosPorLugar) {

        this.token = token;
        this.idLugarUsuario = idLugarUsuario;
        this.coordenadaX = coordenadaX;
        this.coordenadaY = coordenadaY;
        this.nombreLugar = nombreLugar;
        this.idUsuario = idUsuario;
        this.numeroGasolinera = numeroGasolinera;
        this.tipoCombustible = tipoCombustible;
        this.familia = familia;
        this.listaGrifosPorLugar = listaGrifosPorLugar;

    }

    public PostAddFavoritoLugarCuerpo() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIdLugarUsuario() {
        return idLugarUsuario;
    }

    public void setIdLugarUsuario(int idLugarUsuario) {
        this.idLugarUsuario = idLugarUsuario;
    }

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

    public String getNombreLugar() {
        return nombreLugar;
    }

    public void setNombreLugar(String nombreLugar) {
        this.nombreLugar = nombreLugar;
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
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

    public int getFamilia() {
        return familia;
    }

    public void setFamilia(int familia) {
        this.familia = familia;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object's contents.
     */
    public ArrayList<String> getListaGrifosPorLugar() {
        return listaGrifosPorLugar;
    }

    public void setListaGrifosPorLugar(ArrayList<String> listaGrifosPorLugar) {
        this.listaGrifosPorLugar = listaGrifosPorLugar;
    }
}
