package gob.osinergmin.facilito.ModelsRetrofit;

/**
 * Body for closing the session, nested under logoff by PostLogoff.
 */
public class PostLogoffCuerpo {
    private String token;
    private int idUsuario;

    public void setToken(String token) {
        this.token = token;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }
}
