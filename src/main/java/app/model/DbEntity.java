package app.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row of one table: each model names its table and id column and maps its own columns.
 */
public abstract class DbEntity {

    public abstract String getTableName();

    public abstract String getIdColumn();

    public abstract long getId();

    /**
     * An id of 0 means the row is not stored yet; see BaseDao.
     */
    public abstract void setId(long id);

    // Every column but the id
    public abstract ContentValues getValues();

    public abstract void readFrom(Cursor cursor);
}
