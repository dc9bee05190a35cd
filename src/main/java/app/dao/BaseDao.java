package app.dao;

import app.db.AppUtils;
import app.model.DbEntity;

public class BaseDao {

    /**
     * Inserts an entity whose id is 0 and gives it the new id, otherwise updates its row; a
     * result above 0 is success.
     */
    public long insertOrUpdate(DbEntity entity) {
        if (entity.getId() == 0) {
            long id = AppUtils.getDatabase().insert(entity.getTableName(), null, entity.getValues());
            // insert returns -1 on failure; the id then stays 0, so saving again retries the
            // insert.
            if (id > 0) {
                entity.setId(id);
            }
            return id;
        }
        return AppUtils.update(entity);
    }
}
