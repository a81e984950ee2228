/*
 * Wraps one PostEditUserCuerpo in the package-private usuarioEdit field, set by the constructor or
 * the setter and null when neither has run.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostEditUser {
    PostEditUserCuerpo usuarioEdit;

    public PostEditUser() {
    }

    public PostEditUser(PostEditUserCuerpo usuarioEdit) {
        this.usuarioEdit = usuarioEdit;
    }

    public PostEditUserCuerpo getUsuarioEdit() {
        return usuarioEdit;
    }

    public void setUsuarioEdit(PostEditUserCuerpo usuarioEdit) {
        this.usuarioEdit = usuarioEdit;
    }
}
