/*
 * Base for the services: it holds a BaseDao and ends an open transaction only when the calling
 * thread holds the database lock.
 */
package app.data.service;

import app.dao.BaseDao;
import app.db.AppUtils;

public class DatabaseService {
    public BaseDao repository;

    public DatabaseService() {
        repository = new BaseDao();
    }

    public void endTransactionIfLocked() {
        if (AppUtils.getDatabase().isDbLockedByCurrentThread()) {
            AppUtils.getDatabase().endTransaction();
        }
    }
}
