/*
 * Screen where a record is added or edited, driven by static fields set before navigating here.
 * onCreate binds the views and picks the title. onPostCreate then fills the form from
 * selectedDataRow when it holds data and builds the table rows. onClick routes the radio buttons,
 * each row's add and delete buttons, save and back. saveData checks the name, gets the value from
 * readValue, then either updates through DataService and goes back, or inserts and opens
 * DataActivity for the group.
 */
package com.ixdeto.mydata.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.data.service.DataService;
import app.db.AppUtils;
import app.model.DataItem;
import app.model.KeyValuePair;
import app.ui.AddDataView;
import app.ui.DataView;
import app.ui.GroupView;
import app.ui.actions.BaseActivity;
import app.util.ActivityUtils;
import app.util.DataType;

import com.ixdeto.mydata.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen for adding a record to selectedGroup, or editing the record of selectedDataRow when it is
 * set before navigating here. A record is a text value or a table of name/value pairs.
 */
public class AddDataActivity extends BaseActivity implements View.OnClickListener {

    //Store the group of the record
    public static GroupView selectedGroup = null;

    //Store the currently selected data row if update mode
    public static DataView selectedDataRow = null;

    public static boolean addMode = true;

    public EditText dataNameInput = null;
    public EditText dataValueInput = null;
    public View dataValueLayout = null;
    public RadioButton textTypeButton = null;
    public RadioButton tableTypeButton = null;
    public LinearLayout tableRowsContainer = null;
    public Button saveButton = null;
    public Button cancelButton = null;

    /**
     * Created in onPostCreate, so it is still null while onCreate runs.
     */
    public DataService dataRepository = null;

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        //Initialize services
        dataRepository = new DataService();

        // backButton is a BaseActivity field; it is shown here and onClick handles it as a way
        // back.
        backButton.setVisibility(View.VISIBLE);

        List<KeyValuePair> pairs = null;
        // Edit mode needs both a row and its data; otherwise the form starts empty, as for a new
        // record.
        if(selectedDataRow != null && selectedDataRow.getData() != null) {
            DataItem data = selectedDataRow.getData();
            dataNameInput.setText(data.name);
            // A table item fills rows from its parsed pairs and a text item fills the value field;
            // a table value whose pairs are null ends up with one empty row below.
            if(data.type == DataType.TABLE.code) {
                tableTypeButton.setChecked(true);
                pairs = data.pairs;
            } else {
                dataValueInput.setText(data.dataValue);
            }
        }

        // Each pair is appended at the current child count, so rows keep the stored order; three
        // pairs go to indexes 0, 1 and 2.
        if(pairs != null) {
            for(KeyValuePair pair : pairs) {
                AddDataView row = addTableRow(tableRowsContainer.getChildCount());
                row.getEditText_DataValName().setText(pair.key);
                row.getEditText_DataValValue().setText(pair.value);
            }
        } else {
            // Text items and new records still get one empty table row, ready in case the user
            // switches to Table.
            addTableRow(0);
        }
        // Runs after the radio button is set, so the visible fields match the item's type.
        showValueFields();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_data);

        // Uses the same edit-mode check as onPostCreate, so the title agrees with the filled form.
        if(selectedDataRow != null && selectedDataRow.getData() != null) {
            setTitle(R.string.title_activity_update_data);
        } else {
            setTitle(R.string.title_activity_add_data);
        }

        // onPostCreate runs after onCreate, so these fields are bound before it fills them.
        dataNameInput = super.findViewById(R.id.editText_DataName);
        dataValueInput = super.findViewById(R.id.editText_DataValue);
        dataValueLayout = super.findViewById(R.id.textLayout_DataValue);
        textTypeButton = super.findViewById(R.id.radioButton_Text);
        tableTypeButton = super.findViewById(R.id.radioButton_Table);
        tableRowsContainer = super.findViewById(R.id.view_DataRows);
        saveButton = super.findViewById(R.id.button_Save);
        cancelButton = super.findViewById(R.id.button_Cancel);

        textTypeButton.setOnClickListener(this);
        tableTypeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Each row's add and delete buttons get this listener in addTableRow, because rows are
        // created later.
        backButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The group is handed back so the data list keeps it after an edit
        DataActivity.selectedGroup = selectedGroup;
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.radioButton_Text || view.getId() == R.id.radioButton_Table) {
            showValueFields();

        } else if(view.getId() == R.id.button_Add) {
            // The clicked button sits inside a row, and walking up to the AddDataView finds that
            // row; the new row goes right after it, so Add on the row at index 1 inserts at 2.
            AddDataView row = ActivityUtils.findViewOfType(AddDataView.class, view);
            addTableRow(tableRowsContainer.indexOfChild(row) + 1);

        } else if(view.getId() == R.id.button_Delete) {
            // Removes the whole row that contains the clicked Delete button.
            tableRowsContainer.removeView(ActivityUtils.findViewOfType(AddDataView.class, view));
            // An empty row stays so that pairs can still be added
            if(tableRowsContainer.getChildCount() == 0) {
                addTableRow(0);
            }

        } else if(view.getId() == R.id.button_Save) {
            saveData();

        } else if(view.getId() == R.id.button_Cancel || view.getId() == R.id.button_Back) {
            // Cancel and the back button both go through onBackPressed, so the group is handed
            // back either way.
            onBackPressed();
        }
    }

    /**
     * Every row's buttons share this activity as listener, so onClick tells them apart by id and
     * finds the row from the view.
     */
    public final AddDataView addTableRow(int index) {
        AddDataView row = new AddDataView(this);
        row.getButton_Add().setOnClickListener(this);
        row.getButton_Delete().setOnClickListener(this);
        // index must lie between 0 and the child count, or addView throws.
        tableRowsContainer.addView(row, index);
        return row;
    }

    public final void showValueFields() {
        // Only one input is visible; the hidden one keeps its text, and readValue reads only the
        // one for the checked type.
        boolean table = tableTypeButton.isChecked();
        dataValueLayout.setVisibility(table ? View.GONE : View.VISIBLE);
        tableRowsContainer.setVisibility(table ? View.VISIBLE : View.GONE);
    }

    /**
     * The value of the chosen type: the text, or the table's pairs as JSON; null when it is empty
     * or a pair lacks its name or value.
     */
    public final String readValue() {
        if(!tableTypeButton.isChecked()) {
            String value = dataValueInput.getText().toString();
            // A value of only spaces counts as empty, but other text is kept untrimmed.
            return value.trim().equals("") ? null : value;
        }

        List<KeyValuePair> pairs = new ArrayList<>();
        for(int index = 0; index < tableRowsContainer.getChildCount(); index++) {
            // Every child is cast to AddDataView, so the container must hold nothing but rows.
            AddDataView row = (AddDataView) tableRowsContainer.getChildAt(index);
            KeyValuePair pair = new KeyValuePair();
            pair.key = row.getEditText_DataValName().getText().toString().trim();
            pair.value = row.getEditText_DataValValue().getText().toString().trim();

            // A row left blank is skipped
            if(pair.key.equals("") && pair.value.equals("")) {
                continue;
            }
            // One half filled makes the whole value invalid: a name without a value gives null,
            // and saveData shows the empty-value warning.
            if(pair.key.equals("") || pair.value.equals("")) {
                return null;
            }
            pairs.add(pair);
        }
        // Rows (a, 1), a blank row and (b, 2) give
        // [{"key":"a","value":"1"},{"key":"b","value":"2"}].
        return pairs.isEmpty() ? null : AppUtils.gson.toJson(pairs);
    }

    public final void saveData() {
        String dataNameTxt = dataNameInput.getText().toString().trim();
        String dataValueTxt = readValue();
        // The type is read from the same radio button that readValue used, so the type and the
        // value format agree.
        int type = tableTypeButton.isChecked() ? DataType.TABLE.code : DataType.TEXT.code;

        // The name is checked before the value, so a form missing both warns only about the name.
        if(dataNameTxt.equals("")) {
            AppUtils.showWarning(AddDataActivity.this, R.string.data_name_empty_val);
        } else if(dataValueTxt == null) {
            AppUtils.showWarning(AddDataActivity.this, R.string.data_value_empty_val);
        } else if(selectedDataRow != null && selectedDataRow.getData() != null) {
            DataItem data = selectedDataRow.getData();
            // The ids are passed as text, and the record stays in its own group.
            boolean isSuccess = dataRepository.updateData(String.valueOf(data.id), String.valueOf(data.groupId),
                    dataNameTxt, dataValueTxt, type);

            if(isSuccess) {
                // The row shows the stored values
                data.name = dataNameTxt;
                data.type = type;
                // type is set before setValue, so the pairs and display text are rebuilt for the
                // new type.
                data.setValue(dataValueTxt);
                data.timestampText = AppUtils.formatTimestamp(new Date());
                selectedDataRow.setData(data);

                // Edit mode returns to the previous screen, while an insert below opens
                // DataActivity anew.
                onBackPressed();
            } else {
                AppUtils.showError(AddDataActivity.this, R.string.data_update_fail);
            }
        } else {
            // selectedGroup must be set in add mode, because it supplies the new record's groupId.
            boolean isSuccess = dataRepository.insertData(String.valueOf(selectedGroup.getGroup().groupId),
                    dataNameTxt, dataValueTxt, type);

            if(isSuccess) {
                DataActivity.selectedGroup = selectedGroup;
                // Passing true closes this screen, and CLEAR_TOP reuses an open data list instead
                // of stacking another one.
                ActivityUtils.navigate(this, DataActivity.class, true);
            } else {
                AppUtils.showError(AddDataActivity.this, R.string.data_save_fail);
            }
        }
    }

}
