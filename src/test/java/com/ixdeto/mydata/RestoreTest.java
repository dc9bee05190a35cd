/*
 * Tests restoring a backup archive through the restore screen. Setup makes a backup of the Mail
 * group and its one record, deletes that record so a restore has something to bring back, and
 * opens the restore screen from the group list menu. chooseBackup answers the file chooser with
 * that archive's file URI. A good restore reopens the group list with the record back and the
 * group's status at 1. A missing file, an empty password or a wrong password show messages and
 * leave the status at 0.
 */
package com.ixdeto.mydata;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ixdeto.mydata.activity.GroupActivity;
import com.ixdeto.mydata.activity.RestoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

import app.data.service.BackupManager;
import app.data.service.DataService;
import app.data.service.GroupService;
import app.db.AppUtils;
import app.model.DataGroup;
import app.model.DataItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RestoreTest extends ScreenTestBase {
    /**
     * Restore screen opened in setUp and used by both tests.
     */
    private RestoreActivity restore;

    @Before
    public void setUp() throws Exception {
        registerUser();
        String groupId = groupWithRecord("Mail");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackupTest.grantStorage();
        // Created here because no group list has opened yet to make the folder, so the backup can
        // write its archive.
        new File(AppUtils.getBackupDirectory()).mkdirs();
        assertTrue(new BackupManager().backup());
        // Removes the only record after the backup, so its return shows the restore worked.
        new DataService().deleteData(String.valueOf(new DataService().listDatas(groupId).get(0).id));

        GroupActivity groups = open(GroupActivity.class);
        shadowOf(groups).clickMenuItem(R.id.action_Restore);
        restore = (RestoreActivity) next(groups);
    }

    // Picks the backup in the file chooser that Choose File opens
    private void chooseBackup() {
        click(restore, R.id.button_ChooseFile);
        // Takes the intent that Choose File started for a result, so the reply below goes back to
        // the restore screen.
        Intent chooser = shadowOf(restore).getNextStartedActivityForResult().intent;
        File archive = new File(AppUtils.getBackupDirectory(), "backup0.zip");
        // Replies OK with the archive's file URI as the chosen data.
        shadowOf(restore).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(archive)));
    }

    @Test
    public void restoresTheBackupWithItsPassword() throws Exception {
        chooseBackup();
        type(restore, R.id.editText_ZipPassword, LOGIN);
        click(restore, R.id.button_Restore);
        assertEquals(GroupActivity.class, next(restore).getClass());

        List<DataGroup> groups = new GroupService().listGroups();
        assertEquals("Mail", groups.get(0).groupName);
        // After a restore the group's status reads 1; the refused attempts in the next test leave
        // it at 0.
        assertEquals(1, groups.get(0).status);
        List<DataItem> items = new DataService().listDatas(String.valueOf(groups.get(0).groupId));
        assertEquals("me@example.com", items.get(0).dataValue);
    }

    @Test
    public void refusesAMissingFileAnEmptyOrWrongPassword() throws Exception {
        type(restore, R.id.editText_ZipPassword, LOGIN);
        click(restore, R.id.button_Restore);
        // Restore without a chosen file is refused, even with a password typed.
        assertTrue(screenTexts(restore).contains(restore.getString(R.string.backup_file_empty)));

        chooseBackup();
        type(restore, R.id.editText_ZipPassword, "");
        click(restore, R.id.button_Restore);
        assertTrue(screenTexts(restore).contains(restore.getString(R.string.login_pass_empty_val)));

        // The archive was made with the login password, so the security password fails to open it.
        type(restore, R.id.editText_ZipPassword, SECURITY);
        click(restore, R.id.button_Restore);
        assertTrue(screenTexts(restore).contains(restore.getString(R.string.restore_failed)));
        assertFalse(restore.isFinishing());
        assertEquals(0, new GroupService().listGroups().get(0).status);
    }
}
