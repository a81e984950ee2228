/*
 * Holds a single PostOlvideClaveCuerpo in the claveGen field. The no-argument constructor leaves
 * it null until setClaveGen is called.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostOlvideClave {
    private PostOlvideClaveCuerpo claveGen;

    public PostOlvideClave() {
    }

    public PostOlvideClave(PostOlvideClaveCuerpo claveGen) {
        this.claveGen = claveGen;
    }

    public PostOlvideClaveCuerpo getClaveGen() {
        return claveGen;
    }

    public void setClaveGen(PostOlvideClaveCuerpo claveGen) {
        this.claveGen = claveGen;
    }
}
