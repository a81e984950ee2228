/*
 * Wraps a single PostAddFavoritoLugarCuerpo in the favorito field, which stays null after the
 * no-argument constructor until setFavorito is called.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostAddFavoritoLugar {
    private PostAddFavoritoLugarCuerpo favorito;

    public PostAddFavoritoLugar(PostAddFavoritoLugarCuerpo favorito) {
        this.favorito = favorito;
    }

    public PostAddFavoritoLugar() {

    }

    public PostAddFavoritoLugarCuerpo getFavorito() {
        return favorito;
    }

    public void setFavorito(PostAddFavoritoLugarCuerpo favorito) {
        this.favorito = favorito;
    }
}
