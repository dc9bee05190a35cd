/*
 * Checks backups end to end. The menu action and a closing screen each write a password-protected
 * zip to the backup directory. Old archives are pruned to the five newest. Without storage
 * permission, the menu offers the app settings, and a direct backup fails without creating its
 * folder. Each test starts with a registered user, a group named Mail holding one record, and
 * external storage reported as mounted. Storage permission is held only in tests that call
 * grantStorage. The archive is opened with zip4j and its JSON entries are read as UTF-8 text.
 */
package com.ixdeto.mydata;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.ixdeto.mydata.activity.FaqActivity;
import com.ixdeto.mydata.activity.GroupActivity;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.backup.BackupWorker;
import app.data.service.BackupManager;
import app.db.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackupTest extends ScreenTestBase {

    @Before
    public void setUp() {
        registerUser();
        groupWithRecord("Mail");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Also used by RestoreTest. It grants the app's storage permissions through the Robolectric
     * shadow of the application, so backup code sees them as held.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtils.STORAGE_PERMISSIONS);
    }

    /**
     * Reads one archive entry in full and decodes it as UTF-8. The password was given when the
     * ZipFile was built, so the entry is read decrypted.
     */
    static String read(ZipFile zip, FileHeader entry) throws Exception {
        return new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void backupNowWritesAZipThatOpensWithTheLoginPassword() throws Exception {
        grantStorage();
        GroupActivity groups = open(GroupActivity.class);
        shadowOf(groups).clickMenuItem(R.id.action_BackupNow);
        // The finished message appears only once the backup completes, so the test waits for it
        // before opening the archive.
        waitFor(() -> screenTexts(groups).contains(groups.getString(R.string.backup_finished)));

        File archive = new File(AppUtils.getBackupDirectory(), "backup0.zip");
        // The archive is encrypted: extraction with a wrong password must throw, while the login
        // password opens it and shows exactly two entries.
        assertThrows(ZipException.class, () -> new ZipFile(archive, "wrong".toCharArray()).extractAll(AppUtils.getWorkingDirectory()));
        ZipFile zip = new ZipFile(archive, LOGIN.toCharArray());
        assertEquals(2, zip.getFileHeaders().size());
        String groupsJson = read(zip, zip.getFileHeader("group0.json"));
        String dataJson = read(zip, zip.getFileHeader("data0.json"));
        assertTrue(groupsJson.contains("\"groupName\":\"Mail\""));
        assertTrue(dataJson.contains("\"dataValue\":\"me@example.com\""));
        // The plain files are gone once zipped
        assertFalse(new File(AppUtils.getDataPath(), "group0.json").exists());
    }

    @Test
    public void backupNowWithoutPermissionOffersTheAppSettings() {
        GroupActivity groups = open(GroupActivity.class);
        shadowOf(groups).clickMenuItem(R.id.action_BackupNow);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(groups.getString(R.string.permission_required), shadowOf(dialog).getMessage().toString());
        confirmDialog();
        Intent settings = shadowOf(groups).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertFalse(new File(AppUtils.getBackupDirectory(), "backup0.zip").exists());
    }

    @Test
    public void aClosingScreenStartsABackup() throws Exception {
        grantStorage();
        // The group list, open beneath, made the backup folder
        open(GroupActivity.class);
        // Setting up and then destroying another screen is enough to start a backup. Waiting on
        // BackupWorker.running lets that backup finish before the archive is checked.
        Robolectric.buildActivity(FaqActivity.class).setup().destroy();
        waitFor(() -> !BackupWorker.running);
        assertTrue(new File(AppUtils.getBackupDirectory(), "backup0.zip").exists());
    }

    @Test
    public void backupKeepsTheFiveNewestArchivesAndAddsTheNewOne() throws Exception {
        grantStorage();
        File dir = new File(AppUtils.getBackupDirectory());
        dir.mkdirs();
        // Seven empty archives get rising modification times: old0 is oldest at 1,000,000 ms and
        // old6 newest at 7,000,000 ms.
        for (int i = 0; i < 7; i++) {
            File old = new File(dir, "old" + i + ".zip");
            old.createNewFile();
            old.setLastModified(1000000L * (i + 1));
        }
        assertTrue(new BackupManager().backup());
        String[] left = dir.list();
        Arrays.sort(left);
        // The two oldest, old0 and old1, are removed, leaving old2 to old6 plus the new
        // backup0.zip. Sorting makes the listing order fixed for the comparison.
        assertEquals("[backup0.zip, old2.zip, old3.zip, old4.zip, old5.zip, old6.zip]", Arrays.toString(left));
    }

    @Test
    public void backupFailsWithoutStoragePermission() {
        // No grantStorage call here, so backup returns false and the backup directory is never
        // created.
        assertFalse(new BackupManager().backup());
        assertFalse(new File(AppUtils.getBackupDirectory()).exists());
    }
}
