/*
 * Exercises the group list and its add, rename and delete screens. Groups are created through
 * GroupService or groupWithRecord, then the list is opened. A long press on a row selects it and
 * reveals the edit and delete buttons. Name rules show up as on-screen messages: empty names and
 * names that clash with another group regardless of letter case are refused, and surrounding
 * spaces are dropped. A group that still holds data cannot be deleted, and leaving the list first
 * asks for confirmation.
 */
package com.ixdeto.mydata;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.ixdeto.mydata.activity.AddGroupActivity;
import com.ixdeto.mydata.activity.GroupActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.service.GroupService;
import app.ui.GroupView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupsTest extends ScreenTestBase {

    @Before
    public void setUp() {
        registerUser();
    }

    @Test
    public void listsGroupsWithTheirDataCount() {
        groupWithRecord("Mail");
        new GroupService().insertGroup("Bank");
        GroupActivity groups = open(GroupActivity.class);
        // Mail, created first with its one record, is the first row and shows Data : 1. The empty
        // Bank is second and shows Data : 0.
        assertEquals(2, groups.groupContainer.getChildCount());
        assertTrue(texts(groups.groupContainer.getChildAt(0)).contains("Data : 1"));
        assertTrue(texts(groups.groupContainer.getChildAt(1)).contains("Data : 0"));
    }

    @Test
    public void addsAGroupRefusingEmptyAndDuplicateNames() throws Exception {
        new GroupService().insertGroup("Bank");
        GroupActivity groups = open(GroupActivity.class);
        click(groups, R.id.button_Add);
        Activity add = next(groups);
        assertEquals(AddGroupActivity.class, add.getClass());

        click(add, R.id.button_Save);
        assertTrue(screenTexts(add).contains(add.getString(R.string.group_name_empty_val)));
        // Lowercase bank still clashes with the stored Bank, so the duplicate check ignores case.
        type(add, R.id.editText_GroupName, "bank");
        click(add, R.id.button_Save);
        assertTrue(screenTexts(add).contains(add.getString(R.string.group_name_exists)));

        // The spaces are trimmed: the reopened list holds an entry exactly equal to Cards.
        type(add, R.id.editText_GroupName, " Cards ");
        click(add, R.id.button_Save);
        // A valid save opens a fresh group list and finishes the add screen.
        GroupActivity reopened = (GroupActivity) next(add);
        assertTrue(add.isFinishing());
        assertTrue(texts(reopened.groupContainer).contains("Cards"));
    }

    @Test
    public void renamesAGroupChosenByLongPress() throws Exception {
        new GroupService().insertGroup("Bank");
        new GroupService().insertGroup("Cards");
        GroupActivity groups = open(GroupActivity.class);
        GroupView row = (GroupView) groups.groupContainer.getChildAt(0);
        // A long press on the first row, Bank, selects it and makes the edit button visible. The
        // rename screen then works on that selected group.
        row.getLayout().performLongClick();
        assertEquals(View.VISIBLE, groups.editButton.getVisibility());
        click(groups, R.id.button_Edit);
        Activity rename = next(groups);

        // Renaming Bank to cards clashes with the other group, Cards, regardless of case.
        type(rename, R.id.editText_GroupName, "cards");
        click(rename, R.id.button_Save);
        assertTrue(screenTexts(rename).contains(rename.getString(R.string.group_name_exists)));

        type(rename, R.id.editText_GroupName, "Savings");
        click(rename, R.id.button_Save);
        assertTrue(rename.isFinishing());
        // The same row view now shows the new name, so the list updates it in place without being
        // reopened.
        assertEquals("Savings", row.getTextView_GroupName().getText().toString());
        assertNotNull(new GroupService().findGroup("Savings"));
        assertNull(new GroupService().findGroup("Bank"));
    }

    @Test
    public void deletesOnlyAGroupWithoutData() throws Exception {
        groupWithRecord("Mail");
        new GroupService().insertGroup("Bank");
        GroupActivity groups = open(GroupActivity.class);

        ((GroupView) groups.groupContainer.getChildAt(0)).getLayout().performLongClick();
        click(groups, R.id.button_Delete);
        confirmDialog();
        assertEquals(groups.getString(R.string.group_delete_dependent), ShadowToast.getTextOfLatestToast());
        assertNotNull(new GroupService().findGroup("Mail"));

        ((GroupView) groups.groupContainer.getChildAt(1)).getLayout().performLongClick();
        click(groups, R.id.button_Delete);
        confirmDialog();
        assertEquals(GroupActivity.class, next(groups).getClass());
        assertNull(new GroupService().findGroup("Bank"));
    }

    @Test
    public void exitAsksForConfirmationFirst() {
        GroupActivity groups = open(GroupActivity.class);
        // Back shows a confirm dialog instead of finishing; the screen finishes only once the
        // dialog is confirmed.
        groups.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(groups.getString(R.string.exit_confirm), shadowOf(dialog).getMessage().toString());
        assertFalse(groups.isFinishing());
        confirmDialog();
        assertTrue(groups.isFinishing());
    }
}
