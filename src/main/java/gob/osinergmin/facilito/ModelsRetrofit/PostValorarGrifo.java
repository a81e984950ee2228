/*
 * Wraps a single PostValorarGrifoCuerpo under the field valorarGrifo, so the body sits inside an
 * outer object with one named member.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostValorarGrifo {
    private PostValorarGrifoCuerpo valorarGrifo;

    public PostValorarGrifo(){

    }

    public PostValorarGrifo(PostValorarGrifoCuerpo valorarGrifo) {
        this.valorarGrifo = valorarGrifo;
    }

    public PostValorarGrifoCuerpo getValorarGrifo() {
        return valorarGrifo;
    }

    public void setValorarGrifo(PostValorarGrifoCuerpo valorarGrifo) {
        this.valorarGrifo = valorarGrifo;
    }
}
