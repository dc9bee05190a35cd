/*
 * Tests changing the login and security passwords from the group list menu, and that stored data
 * stays readable afterwards. Setup registers a user, creates the Mail group with its text record,
 * and adds a table record named Card whose single pair is Number 4111. assertDataReadable reads
 * the group and both records back through the services after each change. A wrong current
 * password, or a stored row that cannot be re-encrypted, must leave the passwords as they were.
 */
package com.ixdeto.mydata;

import android.app.Activity;
import android.view.View;

import com.ixdeto.mydata.activity.GroupActivity;

import org.junit.Before;
import org.junit.Test;

import app.data.service.DataService;
import app.data.service.GroupService;
import app.data.service.UserStore;
import app.model.DataItem;
import app.model.User;
import app.util.DataType;
import app.db.AppUtils;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordChangeTest extends ScreenTestBase {
    /**
     * Id of the Mail group, saved in setUp and used to list its records.
     */
    private String groupId;

    @Before
    public void setUp() {
        registerUser();
        groupId = groupWithRecord("Mail");
        new DataService().insertData(groupId, "Card", "[{\"key\":\"Number\",\"value\":\"4111\"}]", DataType.TABLE.code);
    }

    /**
     * Opens the screen for the given menu item and submits the current password plus a new one
     * typed twice. It returns the register screen so the caller can check what it showed or
     * started.
     */
    private Activity change(int menuItem, String current, String password) throws Exception {
        return submit(openPasswordScreen(menuItem), current, password);
    }

    private Activity openPasswordScreen(int menuItem) throws Exception {
        GroupActivity groups = open(GroupActivity.class);
        shadowOf(groups).clickMenuItem(menuItem);
        Activity register = next(groups);
        // Both menu items open the register screen with the current password field visible.
        assertEquals(View.VISIBLE, register.findViewById(R.id.currentPasswordLayout).getVisibility());
        return register;
    }

    private Activity submit(Activity register, String current, String password) {
        type(register, R.id.editText_CurrentPassword, current);
        type(register, R.id.editText_Password, password);
        type(register, R.id.editText_ConfirmPassword, password);
        click(register, R.id.button_Register);
        return register;
    }

    private void assertDataReadable() {
        assertEquals("Mail", new GroupService().listGroups().get(0).groupName);
        List<DataItem> items = new DataService().listDatas(groupId);
        assertEquals("Mail", items.get(0).name);
        assertEquals("me@example.com", items.get(0).dataValue);
        // Records come back in insert order: the text record first, then the table whose first
        // pair holds 4111.
        assertEquals("4111", items.get(1).pairs.get(0).value);
    }

    @Test
    public void changesBothPasswordsKeepingEverythingReadable() throws Exception {
        Activity register = change(R.id.action_ChangeLoginPassword, LOGIN, "new login");
        assertEquals(GroupActivity.class, next(register).getClass());
        register = change(R.id.action_ChangeSecurityPassword, SECURITY, "new security");
        assertEquals(GroupActivity.class, next(register).getClass());

        User user = new UserStore().getUser();
        assertEquals("new login", user.password);
        assertEquals("new security", user.securityPassword);
        assertDataReadable();
    }

    @Test
    public void refusesAWrongCurrentPasswordAndChangesNothing() throws Exception {
        // The login password is given as the current one for a security password change, so the
        // change is refused with a message and the screen stays open.
        Activity register = change(R.id.action_ChangeSecurityPassword, LOGIN, "new security");
        assertTrue(screenTexts(register).contains(register.getString(R.string.current_password_not_matched)));
        assertFalse(register.isFinishing());
        assertEquals(SECURITY, new UserStore().getUser().securityPassword);
        assertDataReadable();
    }

    @Test
    public void rollsBackWhenARowCannotBeReEncrypted() throws Exception {
        Activity register = openPasswordScreen(R.id.action_ChangeLoginPassword);
        // Added after the screen opens, this raw group row is one the change cannot re-encrypt, so
        // the update fails midway.
        AppUtils.getDatabase().execSQL("INSERT INTO groups (GroupName, Updated) VALUES ('1#2#3#', '')");
        submit(register, LOGIN, "new login");
        assertTrue(screenTexts(register).contains(register.getString(R.string.user_update_fail)));
        // The failed change leaves the login password as it was.
        assertEquals(LOGIN, new UserStore().getUser().password);
        // The bad row is removed so assertDataReadable sees Mail as the first group again.
        AppUtils.getDatabase().execSQL("DELETE FROM groups WHERE GroupName = '1#2#3#'");
        assertDataReadable();
    }
}
