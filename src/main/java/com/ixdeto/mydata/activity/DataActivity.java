/*
 * Lists the data items of one group and manages a single selected row. GroupActivity stores the
 * tapped group in the static selectedGroup. onPostCreate copies that group on to ViewDataActivity
 * and AddDataActivity, loads its items through DataService, and adds one DataView row per item. A
 * tap opens an item in ViewDataActivity. A long press selects the row and swaps the title for edit
 * and delete buttons. Back clears a selection before it leaves the screen.
 */
package com.ixdeto.mydata.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;

import app.data.service.DataService;
import app.model.DataItem;
import app.ui.DataView;
import app.ui.GroupView;
import app.ui.actions.BaseActivity;
import app.ui.actions.DataCancelClickListener;
import app.ui.actions.DataDeleteClickListener;
import app.util.ActivityUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixdeto.mydata.R;

import java.util.List;

public class DataActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    //Store the currently selected group
    public static GroupView selectedGroup = null;

    // Store the currently selected data row
    public DataView selectedDataRow = null;

    public FloatingActionButton addButton = null;
    public LinearLayout dataContainer = null;

    public List<DataItem> dataList = null;

    public DataService dataRepository = null;

    /**
     * Runs after onCreate, so dataContainer is already bound when the rows are added.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        //Initialize services
        dataRepository = new DataService();

        backButton.setVisibility(View.VISIBLE);

        if(selectedGroup != null && selectedGroup.getGroup() != null) {
            // The screens opened from here read the group from their own static fields, so those
            // fields are filled before any of them can be launched.
            ViewDataActivity.selectedGroup = selectedGroup;
            AddDataActivity.selectedGroup = selectedGroup;
            // Replaces the app name set in onCreate with the group's name.
            setTitle(selectedGroup.getGroup().groupName);

            if(selectedGroup != null && selectedGroup.getGroup() != null) {
                // Items are requested by the group id as a string; a null or empty list leaves the
                // container empty.
                dataList = dataRepository.listDatas(String.valueOf(selectedGroup.getGroup().groupId));

                if(dataList != null && dataList.size() > 0) {
                    for(int index = 0; index < dataList.size(); index++) {
                        DataItem data = dataList.get(index);

                        DataView dataRow = new DataView(this);
                        dataRow.setData(data);
                        dataRow.setGroup(selectedGroup.getGroup());

                        // Click and long-click listeners go on the row layout and both of its text
                        // views, so a tap on any of them reaches this activity.
                        dataRow.getLayout().setOnClickListener(this);
                        dataRow.getTextView_DataName().setOnClickListener(this);
                        dataRow.getTextView_DataValue().setOnClickListener(this);

                        dataRow.getLayout().setOnLongClickListener(this);
                        dataRow.getTextView_DataName().setOnLongClickListener(this);
                        dataRow.getTextView_DataValue().setOnLongClickListener(this);

                        dataContainer.addView(dataRow);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        setTitle(R.string.app_name);

        addButton = super.findViewById(R.id.button_Add);
        dataContainer = super.findViewById(R.id.view_Datas);

        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.button_Back) {
            // With a row selected, back only leaves selection mode and stays on this screen.
            if(selectedDataRow != null) {
                clearSelection();
            } else {
                onBackPressed();
            }

        } else if(view.getId() == R.id.button_Add) {
            // Null tells AddDataActivity there is no existing row to edit.
            AddDataActivity.selectedDataRow = null;
            ActivityUtils.navigate(this, AddDataActivity.class, false);

        } else if(view.getId() == R.id.button_Edit) {
            // The row is handed over before the local selection is cleared, so AddDataActivity
            // still receives it.
            AddDataActivity.selectedDataRow = selectedDataRow;
            AddDataActivity.addMode = false;
            ActivityUtils.navigate(this, AddDataActivity.class, false);

            clearSelection();

        } else if(view.getId() == R.id.button_Delete) {
            // Deletion waits for confirmation, and both the yes and the no listener are given this
            // activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_MaterialComponents_Light_Dialog_Alert));

            // add a title for the alert dialog.
            builder.setTitle("");

            // set the dialog's message here.
            builder.setMessage(R.string.delete_confirm);

            // make the dialog cancelable
            builder.setCancelable(true);

            builder.setPositiveButton(R.string.yes, new DataDeleteClickListener(DataActivity.this));

            builder.setNegativeButton(R.string.no, new DataCancelClickListener(DataActivity.this));

            builder.show();

        } else if(view.getId() == R.id.textView_DataName || view.getId() == R.id.textView_DataValue
                || view.getId() == R.id.icon_DataName || view.getId() == R.id.textView_UpdateTime
                || view.getId() == R.id.view_Data) {
            // ActivityUtils.findViewOfType supplies the DataView row for the tapped view. The row
            // is passed to ViewDataActivity, and the local selection is cleared right after
            // navigating.
            setSelectedRow(ActivityUtils.findViewOfType(DataView.class, view));
            ViewDataActivity.selectedRecord = selectedDataRow;
            ActivityUtils.navigate(this, ViewDataActivity.class, false);

            clearSelection();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if(view.getId() == R.id.textView_DataName || view.getId() == R.id.textView_DataValue
                || view.getId() == R.id.icon_DataName || view.getId() == R.id.textView_UpdateTime
                || view.getId() == R.id.view_Data) {
            setSelectedRow(ActivityUtils.findViewOfType(DataView.class, view));
            showSelectedActions();
        }

        // Returning true consumes the long press, so the same touch does not also fire onClick.
        return true;
    }

    /**
     * Expects selectedDataRow to be set; the grey rgb(235, 235, 235) background marks the selected
     * row.
     */
    public final void showSelectedActions() {
        titleView.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);

        selectedDataRow.root.setBackgroundColor(Color.rgb(235, 235, 235));
    }

    /**
     * Removes the highlight from the previous row only; showSelectedActions highlights the new
     * row.
     */
    public final void setSelectedRow(DataView dataRow) {
        if(selectedDataRow != null) {
            selectedDataRow.root.setBackgroundColor(Color.TRANSPARENT);
        }

        selectedDataRow = dataRow;
    }

    /**
     * Restores the title, hides the action buttons and drops the selection; it also works when
     * nothing is selected.
     */
    public final void clearSelection() {
        if(selectedDataRow != null) {
            selectedDataRow.root.setBackgroundColor(Color.TRANSPARENT);
        }
        titleView.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        selectedDataRow = null;
    }

}
