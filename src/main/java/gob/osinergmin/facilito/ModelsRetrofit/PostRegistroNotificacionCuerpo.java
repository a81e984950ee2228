package gob.osinergmin.facilito.ModelsRetrofit;

/**
 * Body for registering the device for notifications, nested under usuario by
 * PostRegistroNotificacion. idUsuario is a String here.
 */
public class PostRegistroNotificacionCuerpo {
    private String token;
    private String idUsuario;
    private String gcmId;
    private String apnsId;

    public PostRegistroNotificacionCuerpo()
    {

    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getGcmId() {
        return gcmId;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public String getApnsId() {
        return apnsId;
    }

    public void setApnsId(String apnsId) {
        this.apnsId = apnsId;
    }
}
