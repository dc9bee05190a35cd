/*
 * Writes a password-protected backup archive of all groups and data items. It first keeps only the
 * five newest files in the backup directory. It then serializes the decrypted group list from
 * GroupService and the decrypted data list from DataService to JSON in two temporary files, and
 * zips both into a new archive with the current user's password. The finally block removes the
 * temporary files on every exit path. The three services are created once in the constructor and
 * reused by backup().
 */
package app.data.service;

import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import app.db.AppUtils;
import app.model.DataGroup;
import app.model.DataItem;
import app.util.BackupFiles;

public class BackupManager {
    public UserStore userStore;
    public GroupService groupService;
    public DataService dataService;

    public BackupManager() {
        userStore = new UserStore();
        groupService = new GroupService();
        dataService = new DataService();
    }

    /**
     * Returns false when storage is not mounted, when permission is missing or when any step
     * throws. Otherwise it returns true, including when either list is empty and no archive is
     * made.
     */
    public boolean backup() {
        File groupFileToProcess;
        File dataFileToProcess;
        File backupFileToProcess;

        boolean success = true;
        groupFileToProcess = null;
        dataFileToProcess = null;
        backupFileToProcess = null;

        try {
            try {
                // Trimming has its own catch, so a failure while pruning old backups is only
                // logged and the backup still goes ahead.
                if (AppUtils.isStorageMounted() && AppUtils.hasStoragePermission()) {
                    File filesDir = new File(AppUtils.getBackupDirectory());
                    if (filesDir.exists()) {
                        // trim the backup directory down to five files
                        File[] files = filesDir.listFiles();
                        // Files are sorted ascending by modification time, so the oldest go first.
                        Arrays.sort(files, new FileModifiedComparator(this));
                        // Deletes from the oldest end until five files remain. With 8 files, k
                        // runs 7, 6, 5 and indexes 0, 1 and 2 are deleted. With 6 files only index
                        // 0 goes, and with five or fewer nothing is deleted.
                        if (files.length > 5) {
                            int k;
                            for (k = files.length - 1; k >= 0; k--) {
                                files[files.length - 1 - k].delete();
                                if (k <= 5) {
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch(Exception ex) {
                AppUtils.logException(ex);
            }

            // Storage and permission are checked again because the block above only guards
            // trimming. On this return the finally block still runs but has no temporary files to
            // remove.
            if (!AppUtils.isStorageMounted() || !AppUtils.hasStoragePermission()) {
                return false;
            }

            List<DataGroup> allGroups = groupService.listGroups();
            // A null or empty group list leaves groupFileToProcess null, which later skips the
            // archive.
            if (allGroups != null && allGroups.size() > 0) {
                int j = 0;
                // Probes indexes 0, 1, 2 and so on, and stops at the first file that does not
                // exist yet, so an existing file is never overwritten.
                do {
                    groupFileToProcess = BackupFiles.groupFile(j);
                    j = j + 1;
                    if (!groupFileToProcess.exists()) {
                        break;
                    }
                }
                while (true);
                try (BufferedWriter writer = new BufferedWriter(new FileWriter(groupFileToProcess))) {
                    // The shared Gson instance on AppUtils is created lazily on first use.
                    if (AppUtils.gson == null) {
                        AppUtils.gson = new Gson();
                    }
                    writer.write(AppUtils.gson.toJson(allGroups));
                    writer.flush();
                }
            }

            List<DataItem> allData = dataService.listData();
            if (allData != null && allData.size() > 0) {
                int k = 0;
                do {
                    dataFileToProcess = BackupFiles.dataFile(k);
                    k = k + 1;
                    if (!dataFileToProcess.exists()) {
                        break;
                    }
                }
                while (true);
                try (BufferedWriter writer = new BufferedWriter(new FileWriter(dataFileToProcess))) {
                    if (AppUtils.gson == null) {
                        AppUtils.gson = new Gson();
                    }
                    writer.write(AppUtils.gson.toJson(allData));
                    writer.flush();
                }
            }

            // The archive is made only when both temporary files were written, that is when both
            // lists were non-empty.
            if (groupFileToProcess != null && dataFileToProcess != null) {
                int k = 0;
                do {
                    // The same probing picks the first unused archive index.
                    backupFileToProcess = BackupFiles.backupArchive(k);
                    k = k + 1;
                    if (!backupFileToProcess.exists()) {
                        break;
                    }
                }
                while (true);
                // Both JSON files go into one archive, protected with the password of the user
                // returned by UserStore.
                AppUtils.zipFiles(new File[]{groupFileToProcess, dataFileToProcess}, backupFileToProcess, userStore.getUser().password);
            }

            // Temporary JSON files are removed after zipping. The catch and finally blocks repeat
            // this so the files also disappear when writing or zipping throws.
            if (groupFileToProcess != null && groupFileToProcess.exists()) {
                groupFileToProcess.delete();
            }
            if (dataFileToProcess != null && dataFileToProcess.exists()) {
                dataFileToProcess.delete();
            }

            if (backupFileToProcess != null) {
                Log.i("mydata-info", "Backup file " + backupFileToProcess.getAbsolutePath());
            }

        } catch(Exception ex) {
            success = false;
            AppUtils.logException(ex);

            if (groupFileToProcess != null && groupFileToProcess.exists()) {
                groupFileToProcess.delete();
            }
            if (dataFileToProcess != null && dataFileToProcess.exists()) {
                dataFileToProcess.delete();
            }
        } finally{
            if (groupFileToProcess != null && groupFileToProcess.exists()) {
                groupFileToProcess.delete();
            }
            if (dataFileToProcess != null && dataFileToProcess.exists()) {
                dataFileToProcess.delete();
            }
        }

        return success;
    }
}
