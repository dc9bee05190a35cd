/*
 * Checks that the settings screen saves its choices and that they take effect on a fresh start.
 * The test stores an `EXTERNAL` backup path, opens the group screen and follows its Settings menu
 * item into `SettingsActivity`. It picks internal storage and spinner entry 2, saves, and checks
 * that the app returns to the group screen and that the store and backup directory reflect the
 * choice. It then clears the language override to act like a restart and checks that the login and
 * settings screens open in the chosen language with the saved choices.
 */
package com.ixdeto.mydata;

import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.ixdeto.mydata.activity.GroupActivity;
import com.ixdeto.mydata.activity.LoginActivity;
import com.ixdeto.mydata.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;

import java.io.File;

import app.data.service.SettingsStore;
import app.db.AppUtils;
import app.util.LocaleHelper;
import app.util.StorageLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends ScreenTestBase {

    @Before
    public void setUp() {
        registerUser();
    }

    @Test
    public void savesBackupFolderAndTamilWhichShowAfterARestart() throws Exception {
        // Starting from `EXTERNAL` shows that the screen reads the stored value: the external
        // button comes up checked even though it is hidden.
        new SettingsStore().saveSetting("BACKUP_PATH", "EXTERNAL");
        GroupActivity groups = open(GroupActivity.class);
        shadowOf(groups).clickMenuItem(R.id.action_Settings);
        SettingsActivity settings = (SettingsActivity) next(groups);
        assertTrue(settings.externalBackupButton.isChecked());
        // No SD card here, so only internal storage can be chosen
        assertEquals(View.GONE, settings.externalBackupButton.getVisibility());

        settings.internalBackupButton.setChecked(true);
        // Position 2 is checked again on the reopened screen below.
        settings.languageSpinner.setSelection(2);
        click(settings, R.id.button_Save);
        assertEquals(GroupActivity.class, next(settings).getClass());

        assertEquals(StorageLocation.INTERNAL, new SettingsStore().getBackupPath());
        // The expected directory is Documents/MyData under the path that `Environment` reports as
        // external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Documents/MyData").getPath(),
                AppUtils.getBackupDirectory());

        // A new start reads the language again from the settings
        LocaleHelper.overrideLanguage = null;
        LoginActivity login = open(LoginActivity.class);
        // With the override cleared, this label can only come from the language stored in the
        // settings.
        assertEquals("உள்நுழை", ((Button) login.findViewById(R.id.button_Login)).getText().toString());
        SettingsActivity reopened = open(SettingsActivity.class);
        assertEquals("அமைப்புகள்", reopened.getTitle().toString());
        assertEquals(2, reopened.languageSpinner.getSelectedItemPosition());
        assertTrue(reopened.internalBackupButton.isChecked());
    }
}
