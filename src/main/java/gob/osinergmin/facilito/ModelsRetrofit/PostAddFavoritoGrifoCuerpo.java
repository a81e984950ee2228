/*
 * Mutable holder for a token, an integer user id and three string codes. The five-argument
 * constructor sets every field at once, or the setters set them one at a time, and no value is
 * checked.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostAddFavoritoGrifoCuerpo {
    private String token;
    private int idUsuario;
    private String codigoOsinerg;
    private String codigoNegocio;
    /**
     * tipoCombustible is a String here, while the place body PostAddFavoritoLugarCuerpo stores a
     * field of the same name as an int.
     */
    private String tipoCombustible;

    public PostAddFavoritoGrifoCuerpo(String token, int idUsuario, String codigoOsinerg, String codigoNegocio, String tipoCombustible)
    {
        this.token = token;
        this.idUsuario = idUsuario;
        this.codigoOsinerg = codigoOsinerg;
        this.codigoNegocio = codigoNegocio;
        this.tipoCombustible = tipoCombustible;
    }

    /**
     * Leaves every String field null and idUsuario at 0 until the setters run, so a body built
     * this way and used unchanged carries those defaults.
     */
    public PostAddFavoritoGrifoCuerpo()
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

    public String getCodigoOsinerg() {
        return codigoOsinerg;
    }

    public void setCodigoOsinerg(String codigoOsinerg) {
        this.codigoOsinerg = codigoOsinerg;
    }

    public String getCodigoNegocio() {
        return codigoNegocio;
    }

    public void setCodigoNegocio(String codigoNegocio) {
        this.codigoNegocio = codigoNegocio;
    }

    public String getTipoCombustible() {
        return tipoCombustible;
    }

    public void setTipoCombustible(String tipoCombustible) {
        this.tipoCombustible = tipoCombustible;
    }
}
