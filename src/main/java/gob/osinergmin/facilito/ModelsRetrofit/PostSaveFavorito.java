/*
 * Holds one PostSaveFavoritoCuerpo in the favorito field, passed to the constructor or
 * setFavorito; getFavorito returns that same object, not a copy.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostSaveFavorito {
    private PostSaveFavoritoCuerpo favorito;

    public PostSaveFavorito(PostSaveFavoritoCuerpo favorito) {
        this.favorito = favorito;
    }

    public PostSaveFavorito() {
    }

    public PostSaveFavoritoCuerpo getFavorito() {
        return favorito;
    }

    public void setFavorito(PostSaveFavoritoCuerpo favorito) {
        this.favorito = favorito;
    }
}
