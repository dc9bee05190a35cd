/*
 * Where backups are written, as read by getBackupDirectory; each code equals its name.
 */
package app.util;

public enum StorageLocation {
    INTERNAL("INTERNAL"),
    EXTERNAL("EXTERNAL");

    public final String code;

    StorageLocation(String code) {
        this.code = code;
    }
}
