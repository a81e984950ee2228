/*
 * Wraps one PostDeleteFavMultiCuerpo under favorito. The field is package-private, so classes in
 * this package can also set it directly.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostDeleteFavMulti {

    PostDeleteFavMultiCuerpo favorito;

    public PostDeleteFavMulti() {
    }

    public PostDeleteFavMulti(PostDeleteFavMultiCuerpo favorito) {
        this.favorito = favorito;
    }

    public PostDeleteFavMultiCuerpo getFavorito() {
        return favorito;
    }

    public void setFavorito(PostDeleteFavMultiCuerpo favorito) {
        this.favorito = favorito;
    }
}
