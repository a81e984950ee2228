/*
 * Holds one PostAddFavoritoGrifoCuerpo under the field favorito, set either by the one-argument
 * constructor or by the no-argument constructor followed by setFavorito.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostAddFavoritoGrifo {
    private PostAddFavoritoGrifoCuerpo favorito;

    public PostAddFavoritoGrifo(PostAddFavoritoGrifoCuerpo favorito) {
        this.favorito = favorito;
    }

    public PostAddFavoritoGrifo() {

    }

    public PostAddFavoritoGrifoCuerpo getFavorito() {
        return favorito;
    }

    public void setFavorito(PostAddFavoritoGrifoCuerpo favorito) {
        this.favorito = favorito;
    }
}
