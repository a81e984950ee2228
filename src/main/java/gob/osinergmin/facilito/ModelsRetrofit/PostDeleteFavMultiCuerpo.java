package gob.osinergmin.facilito.ModelsRetrofit;

/**
 * Body for deleting the user's grifo favourites, nested under favorito by PostDeleteFavMulti.
 */
public class PostDeleteFavMultiCuerpo {
    private String token;
    private int idUsuario;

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
}
