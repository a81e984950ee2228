/*
 * Wraps one PostGrifoRutaCuerpo in the ruta field, which stays null unless it is given to the
 * constructor or to setRuta.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostGrifoRuta {
    private PostGrifoRutaCuerpo ruta;

    public PostGrifoRuta()
    {

    }

    public PostGrifoRuta(PostGrifoRutaCuerpo ruta) {
        this.ruta = ruta;
    }

    public PostGrifoRutaCuerpo getRuta() {
        return ruta;
    }

    public void setRuta(PostGrifoRutaCuerpo ruta) {
        this.ruta = ruta;
    }
}
