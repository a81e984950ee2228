/*
 * Holds one PostDeleteFavoritoLugarCuerpo in the private favorito field, supplied either by the
 * one-argument constructor or by setFavorito after the no-argument constructor.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostDeleteFavoritoLugar {
    private PostDeleteFavoritoLugarCuerpo favorito;

    public PostDeleteFavoritoLugar() {
    }


    public PostDeleteFavoritoLugar(PostDeleteFavoritoLugarCuerpo favorito) {
        this.favorito = favorito;
    }

    public PostDeleteFavoritoLugarCuerpo getFavorito() {
        return favorito;
    }

    public void setFavorito(PostDeleteFavoritoLugarCuerpo favorito) {
        this.favorito = favorito;
    }
}
