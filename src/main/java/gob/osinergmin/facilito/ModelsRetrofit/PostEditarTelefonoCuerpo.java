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

    public PostEditarTelefonoCuerpo()
    {

    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getCodigoValidacion() {
        return codigoValidacion;
    }

    public void setCodigoValidacion(String codigoValidacion) {
        this.codigoValidacion = codigoValidacion;
    }

    public int getTipoEdicion() {
        return tipoEdicion;
    }

    public void setTipoEdicion(int tipoEdicion) {
        this.tipoEdicion = tipoEdicion;
    }
}
