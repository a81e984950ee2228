package gob.osinergmin.facilito.ModelsRetrofit;

/**
 * Body for changing the phone, nested under editarTelefono by PostEditarTelefono. tipoEdicion 0
 * asks for an SMS code for telefono, 1 validates codigoValidacion.
 */
public class PostEditarTelefonoCuerpo {
    private String token;
    private String correo;
    private String telefono;
    private String codigoValidacion;
    private int tipoEdicion;

    public void setToken(String token) {
        this.token = token;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setCodigoValidacion(String codigoValidacion) {
        this.codigoValidacion = codigoValidacion;
    }

    public void setTipoEdicion(int tipoEdicion) {
        this.tipoEdicion = tipoEdicion;
    }
}
