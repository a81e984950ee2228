/*
 * Mutable holder of eight String values for a user edit: a token, correo, names, tipoEdicion, a
 * document number and two notification settings. Values are stored as given, with no validation or
 * trimming, and any left unset stay null.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostEditUserCuerpo {

    /**
     * All eight fields share one declaration, so adding a field means updating this line, the
     * constructor, and a new getter and setter pair.
     */
    private String token, correo, nombre, apellidos, tipoEdicion, nroDocumento, frecuenciaNotificacion, medioComunicacion;

    public PostEditUserCuerpo() {
    }

    /**
     * Every parameter is a String, so the compiler cannot catch swapped arguments. They must
     * follow this order: token, correo, nombre, apellidos, tipoEdicion, nroDocumento,
     * frecuenciaNotificacion, medioComunicacion.
     */
    public PostEditUserCuerpo(String token, String correo, String nombre, String apellidos, String tipoEdicion, String nroDocumento, String frecuenciaNotificacion, String medioComunicacion) {
        this.token = token;
        this.correo = correo;
        this.nombre = nombre;
        this.apellidos = apellidos;
        this.tipoEdicion = tipoEdicion;
        this.nroDocumento = nroDocumento;
        this.frecuenciaNotificacion = frecuenciaNotificacion;
        this.medioComunicacion = medioComunicacion;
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

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellidos() {
        return apellidos;
    }

    public void setApellidos(String apellidos) {
        this.apellidos = apellidos;
    }

    public String getTipoEdicion() {
        return tipoEdicion;
    }

    /**
     * tipoEdicion is an open String, and this class puts no limit on which values it accepts.
     */
    public void setTipoEdicion(String tipoEdicion) {
        this.tipoEdicion = tipoEdicion;
    }

    public String getNroDocumento() {
        return nroDocumento;
    }

    public void setNroDocumento(String nroDocumento) {
        this.nroDocumento = nroDocumento;
    }

    public String getFrecuenciaNotificacion() {
        return frecuenciaNotificacion;
    }

    public void setFrecuenciaNotificacion(String frecuenciaNotificacion) {
        this.frecuenciaNotificacion = frecuenciaNotificacion;
    }

    public String getMedioComunicacion() {
        return medioComunicacion;
    }

    public void setMedioComunicacion(String medioComunicacion) {
        this.medioComunicacion = medioComunicacion;
    }
}
