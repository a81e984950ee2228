/*
 * Holds one PostRegistroNotificacionCuerpo in a field named usuario, the same field name
 * PostCrearCuenta uses, set by the constructor or setUsuario.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostRegistroNotificacion {
    private PostRegistroNotificacionCuerpo usuario;

    public PostRegistroNotificacion() {
    }

    public PostRegistroNotificacion(PostRegistroNotificacionCuerpo usuario) {
        this.usuario = usuario;
    }

    public PostRegistroNotificacionCuerpo getUsuario() {
        return usuario;
    }

    public void setUsuario(PostRegistroNotificacionCuerpo usuario) {
        this.usuario = usuario;
    }
}
