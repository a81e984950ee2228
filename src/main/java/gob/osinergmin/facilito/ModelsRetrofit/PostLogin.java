/*
 * Wraps one PostLoginCuerpo in the package-private login field, set by the constructor or setLogin
 * and otherwise null.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostLogin {
    PostLoginCuerpo login;

    public PostLogin()
    {

    }

    public PostLogin(PostLoginCuerpo login) {
        this.login = login;
    }

    public PostLoginCuerpo getLogin() {
        return login;
    }

    public void setLogin(PostLoginCuerpo login) {
        this.login = login;
    }
}
