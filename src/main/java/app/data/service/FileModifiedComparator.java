/*
 * Orders files by last modification time, oldest first; BackupManager sorts backups with it before
 * deleting the oldest.
 */
package app.data.service;

import java.io.File;
import java.util.Comparator;

public class FileModifiedComparator implements Comparator<File> {

    public FileModifiedComparator(BackupManager manager) {

    }

    public int compare(File leftFile, File rightFile) {
        return (Long.valueOf(leftFile.lastModified())).compareTo(Long.valueOf(rightFile.lastModified()));
    }
}
