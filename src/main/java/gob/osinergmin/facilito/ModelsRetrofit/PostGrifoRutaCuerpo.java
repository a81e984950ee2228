/*
 * Carries a category id, an integer distancia and two Double lists, listaLatitud and
 * listaLongitud. Nothing here checks that the two lists have the same length, so any pairing of
 * entries by index depends on the caller.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

import java.util.ArrayList;

public class PostGrifoRutaCuerpo {

    private String idCategoria;
    /**
     * distancia is an int, so a fractional value must be rounded by the caller before it is set,
     * and no unit is recorded here.
     */
    private int distancia;

    /**
     * Both list references are stored and returned as given, not copied, so changes the caller
     * makes after construction are seen by this object.
     */
    private ArrayList<Double> listaLatitud;
    private ArrayList<Double> listaLongitud;

    public PostGrifoRutaCuerpo(String idCategoria, int distancia,
                               ArrayList<Double> listaLatitud, ArrayList<Double> listaLongitud)
    {

        this.idCategoria = idCategoria;
        this.distancia = distancia;
        this.listaLatitud = listaLatitud;
        this.listaLongitud = listaLongitud;
    }

    public PostGrifoRutaCuerpo()
    {

    }

    public String getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(String idCategoria) {
        this.idCategoria = idCategoria;
    }

    public int getDistancia() {
        return distancia;
    }

    public void setDistancia(int distancia) {
        this.distancia = distancia;
    }

    public ArrayList<Double> getListaLatitud() {
        return listaLatitud;
    }

    public void setListaLatitud(ArrayList<Double> listaLatitud) {
        this.listaLatitud = listaLatitud;
    }

    public ArrayList<Double> getListaLongitud() {
        return listaLongitud;
    }

    public void setListaLongitud(ArrayList<Double> listaLongitud) {
        this.listaLongitud = listaLongitud;
    }
}
