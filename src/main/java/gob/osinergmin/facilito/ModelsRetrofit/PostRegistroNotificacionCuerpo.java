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

    public void setToken(String token) {
        this.token = token;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public void setApnsId(String apnsId) {
        this.apnsId = apnsId;
    }
}
