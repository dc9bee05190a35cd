package app.data.service;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last-modified time, oldest first. The manager argument is not used.
 */
public class FileModifiedComparator implements Comparator {

    public FileModifiedComparator(BackupManager manager) {

    }

    public int compare(Object left, Object right) {
        File leftFile = (File) left;
        File rightFile = (File) right;

        return (Long.valueOf(leftFile.lastModified())).compareTo(Long.valueOf(rightFile.lastModified()));
    }
}
