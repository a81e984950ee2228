package gob.osinergmin.facilito.ModelsRetrofit;

/**
 * Body for creating an account, nested under usuario by PostCrearCuenta.
 */
public class PostCrearCuentaCuerpo {
    private String correo;
    private String clave;

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }
}
