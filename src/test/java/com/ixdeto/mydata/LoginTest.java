/*
 * Drives the login screen for a registered user. Empty and wrong passwords show messages and start
 * nothing. The right password opens the group list and finishes the login screen. Also checks that
 * the exit button finishes the screen and that the FAQ screen, showing its text, opens both from
 * the login button and from the group list menu.
 */
package com.ixdeto.mydata;

import android.app.Activity;

import com.ixdeto.mydata.activity.FaqActivity;
import com.ixdeto.mydata.activity.GroupActivity;
import com.ixdeto.mydata.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ScreenTestBase {

    @Before
    public void setUp() {
        registerUser();
    }

    @Test
    public void refusesEmptyAndWrongPasswordsAndOpensGroupsWithTheRightOne() throws Exception {
        Activity login = open(LoginActivity.class);
        click(login, R.id.button_Login);
        assertTrue(screenTexts(login).contains(login.getString(R.string.login_pass_empty_val)));

        type(login, R.id.editText_Password, "wrong");
        click(login, R.id.button_Login);
        assertTrue(screenTexts(login).contains(login.getString(R.string.login_pass_invalid)));
        assertFalse(login.isFinishing());
        // The wrong password starts no other screen.
        assertNull(startedScreen(login));

        // The same screen is reused; the right password now replaces the wrong one in the field.
        type(login, R.id.editText_Password, LOGIN);
        click(login, R.id.button_Login);
        assertEquals(GroupActivity.class, next(login).getClass());
        assertTrue(login.isFinishing());
    }

    @Test
    public void exitClosesTheLoginScreen() {
        Activity login = open(LoginActivity.class);
        click(login, R.id.button_Exit);
        assertTrue(login.isFinishing());
    }

    @Test
    public void faqOpensFromLoginAndFromTheMenu() throws Exception {
        Activity login = open(LoginActivity.class);
        click(login, R.id.button_Faq);
        Activity faq = next(login);
        assertEquals(FaqActivity.class, faq.getClass());
        assertTrue(screenTexts(faq).contains(faq.getString(R.string.faq_text)));

        Activity groups = open(GroupActivity.class);
        shadowOf(groups).clickMenuItem(R.id.action_Faq);
        assertEquals(FaqActivity.class, next(groups).getClass());
    }
}
