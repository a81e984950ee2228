/*
 * Holds a single PostEditarTelefonoCuerpo in the editarTelefono field, passed to the constructor
 * or through setEditarTelefono; getEditarTelefono returns that same reference.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostEditarTelefono {
    private PostEditarTelefonoCuerpo editarTelefono;

    public PostEditarTelefono() {
    }

    public PostEditarTelefono(PostEditarTelefonoCuerpo editarTelefono) {
        this.editarTelefono = editarTelefono;
    }

    public PostEditarTelefonoCuerpo getEditarTelefono() {
        return editarTelefono;
    }

    public void setEditarTelefono(PostEditarTelefonoCuerpo editarTelefono) {
        this.editarTelefono = editarTelefono;
    }
}
