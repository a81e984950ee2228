package gob.osinergmin.facilito.ModelsRetrofit;

/**
 * Body for changing the password, nested under claveEdit by PostEditarPassword.
 */
public class PostEditarPasswordCuerpo {
    private String correo;
    private String token;
    private String clave;
    private String nuevaClave;
    private String repetirClave;

    public PostEditarPasswordCuerpo()
    {

    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getNuevaClave() {
        return nuevaClave;
    }

    public void setNuevaClave(String nuevaClave) {
        this.nuevaClave = nuevaClave;
    }

    public String getRepetirClave() {
        return repetirClave;
    }

    public void setRepetirClave(String repetirClave) {
        this.repetirClave = repetirClave;
    }
}
