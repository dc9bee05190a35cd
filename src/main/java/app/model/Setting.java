/*
 * Maps one row of the settings table, a named text value; getValues leaves Id out, so an insert
 * gets a new id and an update matches on the existing one.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

public class Setting extends DbEntity {
    public long id;
    public String name;
    public String value;

    public String getTableName() {
        return "settings";
    }

    public String getIdColumn() {
        return "Id";
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("Name", name);
        values.put("Value", value);
        return values;
    }

    /**
     * The query must return all three columns, since getColumnIndexOrThrow throws on a missing
     * one.
     */
    public void readFrom(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
        value = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
    }
}
