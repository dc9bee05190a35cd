/*
 * Screen for creating a group or renaming one, chosen by the static selectedGroup that
 * GroupActivity sets before opening it: null means add, and a GroupView row means edit. onCreate
 * picks the title and wires the buttons, and onPostCreate creates the GroupService and prefills
 * the name. onClick validates the trimmed name, checks it against existing groups through
 * findGroup, and then updates or inserts.
 */
package com.ixdeto.mydata.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.data.service.GroupService;
import app.db.AppUtils;
import app.model.DataGroup;
import app.ui.GroupView;
import app.ui.actions.BaseActivity;
import app.util.ActivityUtils;

import com.ixdeto.mydata.R;

import java.util.Date;

public class AddGroupActivity extends BaseActivity implements View.OnClickListener {

    //Store the currently selected group if update mode
    public static GroupView selectedGroup = null;

    public EditText groupNameInput = null;
    public Button saveButton = null;
    public Button cancelButton = null;

    public GroupService groupRepository = null;

    /**
     * Runs after onCreate, so groupNameInput is already bound when the existing name is copied in.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        //Initialize services
        groupRepository = new GroupService();

        // backButton is inherited from BaseActivity; it is made visible here, and its clicks were
        // routed to onClick in onCreate.
        backButton.setVisibility(View.VISIBLE);

        if(selectedGroup != null && selectedGroup.getGroup() != null) {
            groupNameInput.setText(selectedGroup.getGroup().groupName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);

        if(selectedGroup != null && selectedGroup.getGroup() != null) {
            setTitle(R.string.title_activity_update_group);
        } else {
            setTitle(R.string.title_activity_add_group);
        }

        groupNameInput = super.findViewById(R.id.editText_GroupName);

        saveButton = super.findViewById(R.id.button_Save);
        cancelButton = super.findViewById(R.id.button_Cancel);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.button_Save) {
            // Edit branch: a GroupView with a group was handed over.
            if(selectedGroup != null && selectedGroup.getGroup() != null) {
                String groupNameTxt = groupNameInput.getText().toString();

                if(groupNameTxt != null && !groupNameTxt.trim().equals("")) {
                    DataGroup group = selectedGroup.getGroup();
                    boolean isSuccess = false;

                    DataGroup groupWithSameName = groupRepository.findGroup(groupNameTxt.trim());
                    // The name is free when no group has it or when the match is this same group,
                    // with ids compared as strings. For example, renaming group 7 from "Bank" to "
                    // Bank " trims to "Bank", finds group 7 itself, and is allowed.
                    if (groupWithSameName == null || String.valueOf(groupWithSameName.groupId).equals(String.valueOf(selectedGroup.getGroup().groupId))) {
                        isSuccess = groupRepository.updateGroup(
                                String.valueOf(selectedGroup.getGroup().groupId),
                                groupNameTxt.trim()
                        );

                        if (isSuccess) {
                            // On success the in-memory DataGroup gets the new name and update time
                            // too, so the row object matches the stored group without reloading.
                            group.groupName = groupNameTxt.trim();
                            group.updatedText = AppUtils.formatTimestamp(new Date());

                            selectedGroup.setGroup(selectedGroup.group);

                            // Returns to the previous screen instead of opening a new one.
                            onBackPressed();
                        } else {
                            AppUtils.showError(AddGroupActivity.this, R.string.group_update_fail);
                        }

                    } else {
                        AppUtils.showWarning(AddGroupActivity.this, R.string.group_name_exists);
                    }

                } else {
                    // Names that are empty or only whitespace are rejected before any lookup, in
                    // both branches.
                    AppUtils.showWarning(AddGroupActivity.this, R.string.group_name_empty_val);
                }

            } else {
                // Add branch: a group is inserted only when no group already has the trimmed name.
                String groupNameTxt = groupNameInput.getText().toString();

                if(groupNameTxt != null && !groupNameTxt.trim().equals("")) {
                    boolean isSuccess = false;

                    DataGroup group = groupRepository.findGroup(groupNameTxt.trim());
                    if (group == null) {
                        isSuccess = groupRepository.insertGroup(groupNameTxt.trim());

                        if(isSuccess) {
                            // After a successful insert, the group list screen is opened through
                            // ActivityUtils.navigate with true as its flag.
                            ActivityUtils.navigate(this, GroupActivity.class, true);
                        } else {
                            AppUtils.showError(AddGroupActivity.this, R.string.group_save_fail);
                        }

                    } else {
                        AppUtils.showError(AddGroupActivity.this, R.string.group_name_exists);
                    }

                } else {
                    AppUtils.showWarning(AddGroupActivity.this, R.string.group_name_empty_val);
                }
            }

        } else if(view.getId() == R.id.button_Cancel || view.getId() == R.id.button_Back) {
            // Cancel and the inherited back button behave the same way.
            onBackPressed();
        }
    }

}
