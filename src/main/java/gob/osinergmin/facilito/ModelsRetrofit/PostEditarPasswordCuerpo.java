/*
 * Stores the e-mail, session token, current password and the new password twice. Nothing is
 * checked here: whether nuevaClave equals repetirClave is not compared, and an unset field stays
 * null.
 */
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

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public void setNuevaClave(String nuevaClave) {
        this.nuevaClave = nuevaClave;
    }

    public void setRepetirClave(String repetirClave) {
        this.repetirClave = repetirClave;
    }
}
