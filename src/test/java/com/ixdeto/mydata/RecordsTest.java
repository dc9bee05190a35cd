package com.ixdeto.mydata;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.widget.TableLayout;

import com.ixdeto.mydata.activity.AddDataActivity;
import com.ixdeto.mydata.activity.DataActivity;
import com.ixdeto.mydata.activity.GroupActivity;
import com.ixdeto.mydata.activity.ViewDataActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import app.data.service.DataService;
import app.db.AppUtils;
import app.model.DataItem;
import app.ui.AddDataView;
import app.ui.DataView;
import app.ui.GroupView;
import app.util.DataType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RecordsTest extends ScreenTestBase {
    /**
     * Id of the Mail group, used to read its records through DataService.
     */
    private String groupId;

    @Before
    public void setUp() {
        registerUser();
        groupId = groupWithRecord("Mail");
    }

    // Opens the group's records from the group list, as a tap on its row does
    private DataActivity openGroup() throws Exception {
        GroupActivity groups = open(GroupActivity.class);
        ((GroupView) groups.groupContainer.getChildAt(0)).getTextView_GroupName().performClick();
        return (DataActivity) next(groups);
    }

    /**
     * Row view of the record at the given position in the records list.
     */
    private DataView row(DataActivity data, int index) {
        return (DataView) data.dataContainer.getChildAt(index);
    }

    @Test
    public void addsTextAndTableRecordsRefusingEmptyOnes() throws Exception {
        DataActivity data = openGroup();
        // The records screen is titled with the group's name.
        assertEquals("Mail", data.getTitle().toString());
        assertTrue(texts(data.dataContainer).contains("me@example.com"));

        click(data, R.id.button_Add);
        AddDataActivity add = (AddDataActivity) next(data);
        // A value without a name is refused with a message. The name is then filled in and the
        // same screen is saved again.
        type(add, R.id.editText_DataValue, "1234");
        click(add, R.id.button_Save);
        assertTrue(screenTexts(add).contains(add.getString(R.string.data_name_empty_val)));
        type(add, R.id.editText_DataName, "Pin");
        click(add, R.id.button_Save);
        // A valid save opens a fresh records list.
        data = (DataActivity) next(add);
        assertTrue(texts(data.dataContainer).contains("1234"));

        click(data, R.id.button_Add);
        add = (AddDataActivity) next(data);
        type(add, R.id.editText_DataName, "Card");
        // Choosing the table type shows an editor with a key and value row at index 0.
        click(add, R.id.radioButton_Table);
        AddDataView first = (AddDataView) add.tableRowsContainer.getChildAt(0);
        first.getEditText_DataValName().setText("Number");
        // A key without a value is refused.
        click(add, R.id.button_Save);
        assertTrue(screenTexts(add).contains(add.getString(R.string.data_value_empty_val)));
        first.getEditText_DataValValue().setText("4111");
        // The add button on a row appends a second row at index 1.
        first.getButton_Add().performClick();
        AddDataView second = (AddDataView) add.tableRowsContainer.getChildAt(1);
        second.getEditText_DataValName().setText("Expiry");
        second.getEditText_DataValValue().setText("12/30");
        click(add, R.id.button_Save);
        data = (DataActivity) next(add);

        // The list now holds the Mail record, Pin and Card, in that order.
        assertEquals(3, data.dataContainer.getChildCount());
        DataItem table = row(data, 2).getData();
        assertEquals(DataType.TABLE.code, table.type);
        assertEquals("Number", table.pairs.get(0).key);
        assertEquals("12/30", table.pairs.get(1).value);
        // The table record shows on the list as its pairs joined with commas.
        assertTrue(texts(data.dataContainer).contains("Number : 4111, Expiry : 12/30"));
        // Stored encrypted
        Cursor rows = AppUtils.getDatabase().rawQuery("SELECT * FROM datas WHERE Name LIKE '%Pin%' OR DataValue LIKE '%4111%'", null);
        // Neither the name Pin nor the value 4111 appears as text in any column, so the LIKE query
        // matches no row.
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void editsAndDeletesARecordFromTheList() throws Exception {
        DataActivity data = openGroup();
        // A long press selects the row, and the edit button opens it with its name and value
        // prefilled.
        row(data, 0).getLayout().performLongClick();
        click(data, R.id.button_Edit);
        AddDataActivity edit = (AddDataActivity) next(data);
        assertEquals("Mail", edit.dataNameInput.getText().toString());
        assertEquals("me@example.com", edit.dataValueInput.getText().toString());
        type(edit, R.id.editText_DataValue, "you@example.com");
        click(edit, R.id.button_Save);
        // Saving an edit finishes the editor instead of opening a new list.
        assertTrue(edit.isFinishing());
        assertEquals("you@example.com", new DataService().listDatas(groupId).get(0).dataValue);

        // Back on the same list, which shows the edit and still knows its group
        assertTrue(texts(data.dataContainer).contains("you@example.com"));
        // A long press on the name text also selects the row, here for deletion.
        row(data, 0).getTextView_DataName().performLongClick();
        click(data, R.id.button_Delete);
        confirmDialog();
        // After the confirmation, a new records list opens and the group is left with no records.
        assertEquals(DataActivity.class, next(data).getClass());
        assertTrue(new DataService().listDatas(groupId).isEmpty());
    }

    @Test
    public void viewsATableRecordCopiesAValueThenEditsAndDeletesIt() throws Exception {
        // Adds a table record with two pairs, so it is row 1 after the Mail record.
        new DataService().insertData(groupId, "Card",
                "[{\"key\":\"Number\",\"value\":\"4111\"},{\"key\":\"Expiry\",\"value\":\"12/30\"}]", DataType.TABLE.code);
        DataActivity data = openGroup();
        row(data, 1).getTextView_DataValue().performClick();
        ViewDataActivity view = (ViewDataActivity) next(data);
        // The view screen is titled with the group's name, not the record's.
        assertEquals("Mail", view.getTitle().toString());
        TableLayout table = view.findViewById(R.id.layout_DataValueVal);
        assertEquals(2, table.getChildCount());
        // Each pair is a table row holding the key, the value and a Copy button.
        assertEquals("[Expiry, 12/30, Copy]", texts(table.getChildAt(1)).toString());

        table.getChildAt(0).findViewById(R.id.button_Copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) view.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts only that pair's value on the clipboard.
        assertEquals("4111", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(view, R.id.button_Edit);
        AddDataActivity edit = (AddDataActivity) next(view);
        // Editing a table record opens with the table type already checked.
        assertTrue(edit.tableTypeButton.isChecked());
        ((AddDataView) edit.tableRowsContainer.getChildAt(1)).getButton_Delete().performClick();
        // With the Expiry row deleted, the saved record keeps only the Number pair, and the editor
        // finishes.
        click(edit, R.id.button_Save);
        assertTrue(edit.isFinishing());
        // Back on the view screen, which shows the record anew on resume
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(view);
        // One pair row is left after the resume.
        assertEquals(1, ((TableLayout) view.findViewById(R.id.layout_DataValueVal)).getChildCount());

        // Opened afresh from the list, the record is deleted from its view screen
        row(data, 1).getTextView_DataValue().performClick();
        view = (ViewDataActivity) next(data);
        // Deleting from the view screen asks for confirmation too.
        click(view, R.id.button_Delete);
        confirmDialog();
        // The list that opens shows the same group with its remaining record
        DataActivity reopened = (DataActivity) next(view);
        assertEquals("Mail", reopened.getTitle().toString());
        assertTrue(texts(reopened.dataContainer).contains("me@example.com"));
        List<DataItem> left = new DataService().listDatas(groupId);
        // Only the Mail text record is left in the group in storage.
        assertEquals(1, left.size());
        assertEquals("Mail", left.get(0).name);
    }

    @Test
    public void viewsATextRecord() throws Exception {
        DataActivity data = openGroup();
        // A tap on the name text opens the record's view screen.
        row(data, 0).getTextView_DataName().performClick();
        Activity view = next(data);
        // The view screen shows the text record's value.
        assertTrue(screenTexts(view).contains("me@example.com"));
        // The list, rebuilt after the tap as on rotation, still shows its group
        DataActivity rebuilt = open(DataActivity.class);
        assertEquals("Mail", rebuilt.getTitle().toString());
        assertTrue(texts(rebuilt.dataContainer).contains("me@example.com"));
    }
}
