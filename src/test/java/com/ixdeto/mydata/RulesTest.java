/*
 * Checks helpers directly rather than through screens. It covers the cipher's round trip with a
 * key pair and its null handling, and the fact that stored data is encrypted with the user's login
 * and security passwords. It also covers how backup path codes map to StorageLocation, the data
 * version counter in the settings table, DataManager.readFile on empty and missing files, and a
 * table DataItem whose value does not parse.
 */
package com.ixdeto.mydata;

import android.database.DatabaseUtils;

import org.junit.Test;

import java.io.File;
import java.io.FileNotFoundException;

import app.data.service.DataManager;
import app.data.service.SettingsStore;
import app.db.AppUtils;
import app.model.DataItem;
import app.util.DataType;
import app.util.EncryptionManager;
import app.util.StorageLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class RulesTest extends ScreenTestBase {

    @Test
    public void encryptionRoundTripsOnlyWithTheSameKeyPair() {
        EncryptionManager cipher = EncryptionManager.getInstance();
        // Non-ASCII text checks that the round trip keeps every character intact.
        String secret = cipher.encryptWithKeys("கடவுச்சொல் 42", "one", "two");
        assertNotEquals("கடவுச்சொல் 42", secret);
        assertEquals("கடவுச்சொல் 42", cipher.decryptWithKeys(secret, "one", "two"));
        // A different key pair makes decryption throw IllegalStateException instead of returning
        // other text.
        assertThrows(IllegalStateException.class, () -> cipher.decryptWithKeys(secret, "three", "four"));
        // A null input gives null in both directions.
        assertNull(cipher.encryptWithKeys(null, "one", "two"));
        assertNull(cipher.decryptWithKeys(null, "one", "two"));
    }

    @Test
    public void storedDataUsesTheUsersPasswords() {
        registerUser();
        EncryptionManager cipher = EncryptionManager.getInstance();
        // encrypt without keys uses the registered user's passwords, so decrypting with LOGIN and
        // SECURITY returns the original text.
        assertEquals("x", cipher.decryptWithKeys(cipher.encrypt("x"), LOGIN, SECURITY));
    }

    @Test
    public void backupPathMatchesCodesIgnoringCaseAndRefusesOthers() {
        SettingsStore settings = new SettingsStore();
        // With nothing saved, the path is INTERNAL. The lowercase code external still maps to
        // EXTERNAL.
        assertEquals(StorageLocation.INTERNAL, settings.getBackupPath());
        settings.saveSetting("BACKUP_PATH", "external");
        assertEquals(StorageLocation.EXTERNAL, settings.getBackupPath());
        settings.saveSetting("BACKUP_PATH", "cloud");
        // An unknown code throws instead of falling back to a default.
        assertThrows(IllegalArgumentException.class, settings::getBackupPath);
    }

    @Test
    public void dataVersionCountsEachSaveFromZero() {
        SettingsStore settings = new SettingsStore();
        // The version starts at 0 and each increment adds one.
        assertEquals(0, settings.getDataVersion());
        settings.incrementDataVersion();
        settings.incrementDataVersion();
        assertEquals(2, settings.getDataVersion());
        // One row, updated in place
        assertEquals(1, DatabaseUtils.queryNumEntries(AppUtils.getDatabase(), "settings"));
    }

    @Test
    public void readFileGivesEmptyTextForAnEmptyFileAndReportsAMissingOne() throws Exception {
        File empty = new File(AppUtils.getWorkingDirectory(), "empty.json");
        empty.createNewFile();
        DataManager manager = new DataManager();
        assertEquals("", manager.readFile(empty));
        File missing = new File(AppUtils.getWorkingDirectory(), "missing.json");
        // A missing file is reported as an IllegalStateException whose cause is the
        // FileNotFoundException.
        IllegalStateException error = assertThrows(IllegalStateException.class, () -> manager.readFile(missing));
        assertTrue(error.getCause() instanceof FileNotFoundException);
    }

    @Test
    public void aTableValueThatDoesNotParseKeepsItsText() {
        DataItem item = new DataItem();
        item.type = DataType.TABLE.code;
        // This value does not parse as table pairs, so pairs stay null and the raw text is kept as
        // valueText.
        item.setValue("12#-3#45#");
        assertNull(item.pairs);
        assertEquals("12#-3#45#", item.valueText);
    }
}
