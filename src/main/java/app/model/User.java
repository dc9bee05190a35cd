/*
 * Maps a row of the user table holding the login and security passwords; the security password is
 * written to and read from the column named EncryptedPassword.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

public class User extends DbEntity {
    public long id;
    // The login password
    public String password;
    // The security password
    public String securityPassword;

    public String getTableName() {
        return "user";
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

    /**
     * EncryptionManager reads both fields as its key pair, so changing either changes the keys
     * used for stored text.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("Password", password);
        values.put("EncryptedPassword", securityPassword);
        return values;
    }

    public void readFrom(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        password = cursor.getString(cursor.getColumnIndexOrThrow("Password"));
        securityPassword = cursor.getString(cursor.getColumnIndexOrThrow("EncryptedPassword"));
    }
}
