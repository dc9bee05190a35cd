/*
 * Shows one stored record of a group: its name plus either a single value or a key/value table,
 * with buttons to go back, edit or delete it. Callers set the static selection fields before
 * launching this screen. showData reads those fields after creation and on every resume. The back
 * and edit paths pass the selection on to the next screen through that screen's static fields.
 */
package com.ixdeto.mydata.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import app.data.service.DataService;
import app.model.DataItem;
import app.model.KeyValuePair;
import app.ui.DataView;
import app.ui.GroupView;
import app.ui.TableDataView;
import app.ui.actions.BaseActivity;
import app.ui.actions.ViewDataCancelClickListener;
import app.ui.actions.ViewDataDeleteClickListener;
import app.util.ActivityUtils;
import app.util.DataType;

import com.ixdeto.mydata.R;

import java.util.List;

public class ViewDataActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static selection shared across screens; if either field or its inner object is null,
     * showData leaves the views untouched.
     */
    public static GroupView selectedGroup;
    public static DataView selectedRecord;

    public DataService dataRepository;
    public TextView dataNameView;
    public TextView dataValueView;
    public TableLayout dataTable;
    public ScrollView dataScroll;

    @Override
    public void onBackPressed() {
        // Hands the group back so the data list screen reopens on the same group.
        DataActivity.selectedGroup = selectedGroup;
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.button_Back) {
            DataActivity.selectedGroup = selectedGroup;
            onBackPressed();
        } else if (view.getId() == R.id.button_Edit) {
            // The edit screen receives this group and record through its own static fields, with
            // addMode cleared, before navigation.
            AddDataActivity.selectedGroup = selectedGroup;
            AddDataActivity.selectedDataRow = selectedRecord;
            AddDataActivity.addMode = false;

            ActivityUtils.navigate(this, AddDataActivity.class, false);
        } else if (view.getId() == R.id.button_Delete) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                    com.google.android.material.R.style.Theme_MaterialComponents_Light_Dialog_Alert));

            dialogBuilder.setTitle("");
            dialogBuilder.setMessage(R.string.delete_confirm);
            dialogBuilder.setCancelable(true);
            // The Yes and No choices are handled by listener objects that receive this activity,
            // so no deletion happens in this class.
            dialogBuilder.setPositiveButton(R.string.yes, new ViewDataDeleteClickListener(this));
            dialogBuilder.setNegativeButton(R.string.no, new ViewDataCancelClickListener(this));
            dialogBuilder.show();
        }
    }

    public final void showData() {
        if (selectedGroup == null || selectedGroup.getGroup() == null) {
            return;
        }

        if (selectedRecord == null || selectedRecord.getData() == null) {
            return;
        }

        DataItem item = selectedRecord.getData();

        setTitle(selectedGroup.getGroup().groupName);
        dataNameView.setText(item.name);

        // Table records show the scrolling table and hide the single value view; every other type
        // does the reverse, so exactly one of the two is visible.
        if (item.type == DataType.TABLE.code) {
            dataScroll.setVisibility(View.VISIBLE);
            dataValueView.setVisibility(View.GONE);

            // showData runs on every resume, so without clearing first each return to this screen
            // would append a second copy of every row.
            dataTable.removeAllViews();

            List<KeyValuePair> pairs = item.pairs;
            // A table record with null pairs shows an empty table.
            if (pairs != null) {
                for (KeyValuePair pair : pairs) {
                    TableDataView row = new TableDataView(this);
                    row.getTextView_DataName().setText(pair.key);
                    row.getTextView_DataValue().setText(pair.value);
                    dataTable.addView(row.getLayout());
                }
            }
        } else {
            dataScroll.setVisibility(View.GONE);
            dataValueView.setVisibility(View.VISIBLE);

            dataValueView.setText(item.dataValue);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_data);
        setTitle(R.string.app_name);

        dataNameView = findViewById(R.id.textView_DataNameVal);
        dataValueView = findViewById(R.id.textView_DataValueVal);
        dataTable = findViewById(R.id.layout_DataValueVal);
        dataScroll = findViewById(R.id.layout_ScrollDataValue);

        // The header buttons come from BaseActivity, and onClick tells the three apart by view id.
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Removes the generated table rows before the activity is torn down.
        dataTable.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);

        dataRepository = new DataService();
        // On first launch this call and the one in onResume both run, and clearing the table keeps
        // rows from doubling.
        showData();
    }

    @Override
    public void onResume() {
        super.onResume();
        showData();
    }
}
