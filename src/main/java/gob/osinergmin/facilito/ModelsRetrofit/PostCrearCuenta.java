/*
 * Wraps one PostCrearCuentaCuerpo in the usuario field, filled by the one-argument constructor or
 * later through setUsuario, and null otherwise.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostCrearCuenta {
    private PostCrearCuentaCuerpo usuario;

    public PostCrearCuenta() {
    }

    public PostCrearCuenta(PostCrearCuentaCuerpo usuario) {
        this.usuario = usuario;
    }

    public PostCrearCuentaCuerpo getUsuario() {
        return usuario;
    }

    public void setUsuario(PostCrearCuentaCuerpo usuario) {
        this.usuario = usuario;
    }

}
