/*
 * Wraps one PostLogoffCuerpo in the logoff field, filled through the constructor or setLogoff and
 * null otherwise.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostLogoff {
    private PostLogoffCuerpo logoff;

    public PostLogoff()
    {

    }

    public PostLogoff(PostLogoffCuerpo logoff) {
        this.logoff = logoff;
    }

    public PostLogoffCuerpo getLogoff() {
        return logoff;
    }

    public void setLogoff(PostLogoffCuerpo logoff) {
        this.logoff = logoff;
    }

}
