/*
 * Stores the session token, the user id and the list of place entries to delete. The field names,
 * listaGrifosPorLugar included, are the request's JSON keys, so renaming one changes what is sent.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

import java.util.ArrayList;

/**
 * Body for deleting favourite places, nested under favorito by PostDeleteFavoritoLugar.
 */
public class PostDeleteFavoritoLugarCuerpo {
    private String token;
    private int idUsuario;
    private ArrayList<String> listaGrifosPorLugar;

    public void setToken(String token) {
        this.token = token;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public void setListaGrifosPorLugar(ArrayList<String> listaGrifosPorLugar) {
        this.listaGrifosPorLugar = listaGrifosPorLugar;
    }
}
