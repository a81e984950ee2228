/*
 * Holds a clave and correo pair together with a LugaresFavoritos list and a GrifosFavoritos list.
 * The four-argument constructor sets them all at once, or the setters set them separately.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

import gob.osinergmin.facilito.model.GrifosFavoritos;
import gob.osinergmin.facilito.model.LugaresFavoritos;

import java.util.ArrayList;

public class PostLoginCuerpo {

    private String clave, correo;
    /**
     * Both favorites lists are kept by reference, not copied, and null is allowed. The getters
     * hand back the same list objects, so edits by a caller change this body.
     */
    private ArrayList<LugaresFavoritos> favoritosLugares;
    private ArrayList<GrifosFavoritos> favoritosGrifos;

    /**
     * clave comes before correo, and both are Strings, so swapping them compiles without warning.
     */
    public PostLoginCuerpo(String clave, String correo,
                           ArrayList<LugaresFavoritos> favoritosLugares, ArrayList<GrifosFavoritos> favoritosGrifos)
    {

        this.clave = clave;
        this.correo = correo;
        this.favoritosLugares = favoritosLugares;
        this.favoritosGrifos = favoritosGrifos;
    }

    public PostLoginCuerpo()
    {
        
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public ArrayList<LugaresFavoritos> getFavoritosLugares() {
        return favoritosLugares;
    }

    public void setFavoritosLugares(ArrayList<LugaresFavoritos> favoritosLugares) {
        this.favoritosLugares = favoritosLugares;
    }

    public ArrayList<GrifosFavoritos> getFavoritosGrifos() {
        return favoritosGrifos;
    }

    public void setFavoritosGrifos(ArrayList<GrifosFavoritos> favoritosGrifos) {
        this.favoritosGrifos = favoritosGrifos;
    }
}
