package app.util;

import java.io.File;

import app.db.AppUtils;

/**
 * Names of the files a backup writes: the plain JSON files in the data path, the archive in the
 * backup folder.
 */
public class BackupFiles {

    /**
     * E.g. index 2 gives group2.json in the data path, created if missing.
     */
    public static File groupFile(int index) {
        return new File(dataDirectory(), "group" + index + ".json");
    }

    public static File dataFile(int index) {
        return new File(dataDirectory(), "data" + index + ".json");
    }

    /**
     * Unlike the JSON files, this does not create its folder.
     */
    public static File backupArchive(int index) {
        return new File(AppUtils.getBackupDirectory(), "backup" + index + ".zip");
    }

    private static File dataDirectory() {
        File dir = new File(AppUtils.getDataPath());
        dir.mkdirs();
        return dir;
    }
}
