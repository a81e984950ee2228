/*
 * A plain data holder for one request body: a user id, a token, a type string and two id lists,
 * one held as an org.json JSONArray and the other as an ArrayList of Integer. Values go in through
 * the all-arguments constructor or the setters and come out through the getters; the empty
 * constructor leaves idUsuario at 0 and every reference null.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

import java.util.ArrayList;

import org.json.JSONArray;

public class PostSaveFavoritoCuerpo {
    private int idUsuario;
    private String token;
    private String tipoFavorito;
    /**
     * Kept as a JSONArray rather than a Java list, so its elements carry no element type, unlike
     * the Integer list below.
     */
    private JSONArray listIdGrifosYLugarFavorito;
    private ArrayList<Integer> listIdProdGrifosYLugarFavorito;

    public PostSaveFavoritoCuerpo(){

    }

    /**
     * Stores both list references as given without copying, so later changes the caller makes to
     * either list show through the getters.
     */
    public PostSaveFavoritoCuerpo(int idUsuario, String token, String tipoFavorito, JSONArray listIdGrifosYLugarFavorito, ArrayList<Integer> listIdProdGrifosYLugarFavorito) {
        this.idUsuario = idUsuario;
        this.token = token;
        this.tipoFavorito = tipoFavorito;
        this.listIdGrifosYLugarFavorito = listIdGrifosYLugarFavorito;
        this.listIdProdGrifosYLugarFavorito = listIdProdGrifosYLugarFavorito;
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTipoFavorito() {
        return tipoFavorito;
    }

    public void setTipoFavorito(String tipoFavorito) {
        this.tipoFavorito = tipoFavorito;
    }

    public JSONArray getListIdGrifosYLugarFavorito() {
        return listIdGrifosYLugarFavorito;
    }

    public void setListIdGrifosYLugarFavorito(JSONArray listIdGrifosYLugarFavorito) {
        this.listIdGrifosYLugarFavorito = listIdGrifosYLugarFavorito;
    }

    public ArrayList<Integer> getListIdProdGrifosYLugarFavorito() {
        return listIdProdGrifosYLugarFavorito;
    }

    public void setListIdProdGrifosYLugarFavorito(ArrayList<Integer> listIdProdGrifosYLugarFavorito) {
        this.listIdProdGrifosYLugarFavorito = listIdProdGrifosYLugarFavorito;
    }
}
