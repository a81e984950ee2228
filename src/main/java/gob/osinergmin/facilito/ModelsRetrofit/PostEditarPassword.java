/*
 * Wraps one PostEditarPasswordCuerpo in the claveEdit field. The no-argument constructor leaves it
 * null until setClaveEdit supplies the body.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostEditarPassword {
    private PostEditarPasswordCuerpo claveEdit;

    public PostEditarPassword()
    {

    }

    public PostEditarPassword(PostEditarPasswordCuerpo claveEdit) {
        this.claveEdit = claveEdit;
    }

    public PostEditarPasswordCuerpo getClaveEdit() {
        return claveEdit;
    }

    public void setClaveEdit(PostEditarPasswordCuerpo claveEdit) {
        this.claveEdit = claveEdit;
    }
}
