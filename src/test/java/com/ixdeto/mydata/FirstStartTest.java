/*
 * Walks the first-run flow. The login screen forwards to registration, where a login password is
 * set, then a security password on a second register screen, and then the group list opens. Both
 * passwords are read back from UserStore, and the raw user table is checked to hold neither as
 * plain text. A second test changes the login password before a security password exists, with the
 * static RegisterActivity.useLoginPassword flag set first.
 */
package com.ixdeto.mydata;

import android.app.Activity;
import android.database.Cursor;

import com.google.android.material.textfield.TextInputLayout;
import com.ixdeto.mydata.activity.GroupActivity;
import com.ixdeto.mydata.activity.LoginActivity;
import com.ixdeto.mydata.activity.RegisterActivity;

import org.junit.Test;

import app.data.service.UserStore;
import app.db.AppUtils;
import app.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FirstStartTest extends ScreenTestBase {

    @Test
    public void registersLoginThenSecurityPasswordThenOpensGroups() throws Exception {
        Activity login = open(LoginActivity.class);
        // With no user saved, the login screen starts registration and finishes itself.
        Activity register = next(login);
        assertTrue(login.isFinishing());
        assertEquals(RegisterActivity.class, register.getClass());

        // Mismatched confirmation is refused
        type(register, R.id.editText_Password, "first");
        type(register, R.id.editText_ConfirmPassword, "other");
        click(register, R.id.button_Register);
        assertTrue(screenTexts(register).contains(register.getString(R.string.password_not_matched)));

        // Only the confirmation is retyped; the password field still holds first from the refused
        // attempt.
        type(register, R.id.editText_ConfirmPassword, "first");
        click(register, R.id.button_Register);
        Activity security = next(register);
        assertEquals(RegisterActivity.class, security.getClass());
        // The second screen is the same RegisterActivity class, told apart only by the security
        // password hint on its field.
        assertEquals(security.getString(R.string.security_password),
                ((TextInputLayout) security.findViewById(R.id.textLayout_Password)).getHint());

        type(security, R.id.editText_Password, "second");
        type(security, R.id.editText_ConfirmPassword, "second");
        click(security, R.id.button_Register);
        assertEquals(GroupActivity.class, next(security).getClass());

        User user = new UserStore().getUser();
        assertEquals("first", user.password);
        assertEquals("second", user.securityPassword);
        Cursor row = AppUtils.getDatabase().rawQuery("SELECT Password, EncryptedPassword FROM user", null);
        row.moveToFirst();
        // Neither stored column contains the plain password as a substring, yet UserStore reads
        // both back as typed.
        assertFalse(row.getString(0).contains("first"));
        assertFalse(row.getString(1).contains("second"));
        row.close();
    }

    @Test
    public void changesTheLoginPasswordBeforeASecurityPasswordIsSet() throws Exception {
        new UserStore().saveUser("first", true);
        // Set before opening, so the screen shows a current password field and the submitted
        // password becomes the new login password.
        RegisterActivity.useLoginPassword = true;
        Activity register = open(RegisterActivity.class);
        type(register, R.id.editText_CurrentPassword, "first");
        type(register, R.id.editText_Password, "new");
        type(register, R.id.editText_ConfirmPassword, "new");
        click(register, R.id.button_Register);
        assertEquals("new", new UserStore().getUser().password);
        assertEquals(GroupActivity.class, next(register).getClass());
    }
}
