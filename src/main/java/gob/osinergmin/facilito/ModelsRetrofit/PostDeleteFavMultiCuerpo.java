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

    public PostDeleteFavMultiCuerpo()
    {

    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public ArrayList<String> getListaGrifosFavoritos() {
        return listaGrifosFavoritos;
    }

    public void setListaGrifosFavoritos(ArrayList<String> listaGrifosFavoritos) {
        this.listaGrifosFavoritos = listaGrifosFavoritos;
    }
}
