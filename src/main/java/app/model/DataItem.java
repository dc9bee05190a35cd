/*
 * Maps one row of the datas table and keeps a display form of its value. Every value goes through
 * setValue, whether readFrom loads it or an edit replaces it. setValue fills valueText and, for
 * table items, the pairs parsed from the JSON list.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.db.AppUtils;
import app.util.DataType;

public class DataItem extends DbEntity {
    public long id;
    public long groupId;
    public String name;
    public String dataValue;
    public int type;
    public String timestampText;
    // What the list and the search show: the value, or a table's pairs on one line
    public String valueText;
    public List<KeyValuePair> pairs;

    /**
     * A table value that does not parse (an encrypted one) leaves pairs null.
     */
    public void setValue(String value) {
        dataValue = value;
        valueText = value;
        pairs = null;
        // Only table items are parsed; a text item or a null value keeps valueText equal to the
        // raw value and pairs null.
        if (type == DataType.TABLE.code && value != null) {
            try {
                // The anonymous TypeToken subclass keeps the List<KeyValuePair> element type for
                // Gson.
                pairs = AppUtils.gson.fromJson(value, new TypeToken<List<KeyValuePair>>() { }.getType());
            } catch (RuntimeException ex) {
                pairs = null;
            }
            if (pairs != null) {
                StringBuilder text = new StringBuilder();
                for (KeyValuePair pair : pairs) {
                    // The pairs (a, 1) and (b, 2) give "a : 1, b : 2".
                    text.append(text.length() > 0 ? ", " : "").append(pair.key).append(" : ").append(pair.value);
                }
                valueText = text.toString();
            }
        }
    }

    public String getTableName() {
        return "datas";
    }

    public String getIdColumn() {
        return "DataId";
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("GroupId", groupId);
        values.put("Name", name);
        values.put("DataValue", dataValue);
        values.put("Type", type);
        values.put("Updated", timestampText);
        return values;
    }

    public void readFrom(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("DataId"));
        groupId = cursor.getLong(cursor.getColumnIndexOrThrow("GroupId"));
        name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
        type = cursor.getInt(cursor.getColumnIndexOrThrow("Type"));
        timestampText = cursor.getString(cursor.getColumnIndexOrThrow("Updated"));
        // DataValue is read after Type because setValue needs the type to decide whether to parse.
        setValue(cursor.getString(cursor.getColumnIndexOrThrow("DataValue")));
    }
}
