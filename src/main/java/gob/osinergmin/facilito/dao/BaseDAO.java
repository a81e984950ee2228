/*
 * Gives each DAO subclass the application singleton and a UtilDB helper built from it, and asks
 * for a writable database when constructed.
 */
package gob.osinergmin.facilito.dao;

import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.util.UtilDB;

public class BaseDAO {

    protected OsinergminApplication application;
    protected UtilDB db;

    public BaseDAO() {
        application = OsinergminApplication.getInstance();
        db = new UtilDB(application);
        db.getWritableDatabase();
    }
}
