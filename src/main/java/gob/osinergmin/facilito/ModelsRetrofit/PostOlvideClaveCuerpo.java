package gob.osinergmin.facilito.ModelsRetrofit;

/**
 * Body for asking a new password, nested under claveGen by PostOlvideClave.
 */
public class PostOlvideClaveCuerpo {
    private String correo;

    public void setCorreo(String correo) {
        this.correo = correo;
    }
}
