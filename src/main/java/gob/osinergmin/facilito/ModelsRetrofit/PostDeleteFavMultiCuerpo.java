package gob.osinergmin.facilito.ModelsRetrofit;

import java.util.ArrayList;

/**
 * Body for deleting the user's grifo favourites (the codes in listaGrifosFavoritos), nested under
 * favorito by PostDeleteFavMulti.
 */
public class PostDeleteFavMultiCuerpo {
    private String token;
    private int idUsuario;
    private ArrayList<String> listaGrifosFavoritos;

    public void setToken(String token) {
        this.token = token;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public void setListaGrifosFavoritos(ArrayList<String> listaGrifosFavoritos) {
        this.listaGrifosFavoritos = listaGrifosFavoritos;
    }
}
