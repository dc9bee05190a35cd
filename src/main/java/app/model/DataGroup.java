/*
 * Maps one row of the groups table: the id, name and update text go to and from their columns, and
 * getValues leaves GroupId out so that SQLite assigns it on insert.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

public class DataGroup extends DbEntity {
    public long groupId;
    public String groupName;
    public String updatedText;
    // The data count, read from the extra column that listGroups adds
    public int status;

    public String getTableName() {
        return "groups";
    }

    public String getIdColumn() {
        return "GroupId";
    }

    public long getId() {
        return groupId;
    }

    public void setId(long id) {
        groupId = id;
    }

    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("GroupName", groupName);
        values.put("Updated", updatedText);
        return values;
    }

    public void readFrom(Cursor cursor) {
        groupId = cursor.getLong(cursor.getColumnIndexOrThrow("GroupId"));
        groupName = cursor.getString(cursor.getColumnIndexOrThrow("GroupName"));
        updatedText = cursor.getString(cursor.getColumnIndexOrThrow("Updated"));
        // The extra column is read by position; rows from a query without a fourth column leave
        // status at 0.
        if (cursor.getColumnCount() > 3) {
            status = cursor.getInt(3);
        }
    }
}
