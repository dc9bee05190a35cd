/*
 * Main screen: it lists every group, searches data items and hosts the options menu. onCreate
 * binds the views and listeners. onPostCreate then creates the GroupService and DataService, adds
 * one GroupView row per group, calls AppUtils.prepareBackup, and starts a GroupSortTask on a new
 * thread. Tapping a row opens DataActivity for that group, and a long press selects the row and
 * shows edit and delete. The search button swaps the group list for a panel that filters
 * allDataItems as the query changes. Back leaves search first and otherwise asks before finishing.
 */
package com.ixdeto.mydata.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.data.service.DataService;
import app.data.service.GroupService;
import app.db.AppUtils;
import app.model.DataGroup;
import app.model.DataItem;
import app.ui.DataView;
import app.ui.GroupView;
import app.ui.actions.BackupTask;
import app.ui.actions.BaseActivity;
import app.ui.actions.CancelClickListener;
import app.ui.actions.GroupCancelClickListener;
import app.ui.actions.GroupDeleteClickListener;
import app.ui.actions.GroupSortTask;
import app.ui.actions.SettingsClickListener;
import app.util.ActivityUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixdeto.mydata.R;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    public Activity currentActivity = this;

    // Store the currently selected group row
    public GroupView selectedGroupRow = null;

    public FloatingActionButton addButton = null;
    /**
     * The items search filters; while this is null, search shows only the no-data message.
     */
    public List<DataItem> allDataItems = null;
    public LinearLayout groupContainer = null;
    public ScrollView groupScrollView = null;
    public List<DataGroup> groups = null;
    public SearchView searchView = null;
    /**
     * Scroll view for the search results, shown in place of groupScrollView only while search is
     * active.
     */
    public ScrollView searchScrollView = null;

    public LinearLayout searchResultsContainer = null;

    // Search icon inside the search view, closes the search when clicked
    public ImageView searchIcon = null;

    /**
     * True from the search button until exitSearch; onBackPressed reads it to decide what back
     * does.
     */
    public boolean searchActive = false;

    public GroupService groupRepository = null;
    public DataService dataRepository = null;

    /**
     * Runs after onCreate, so groupContainer is already bound when the rows are added.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        //Initialize services
        groupRepository = new GroupService();
        dataRepository = new DataService();

        searchButton.setVisibility(View.VISIBLE);

        groups = groupRepository.listGroups();
        // Each row sends click and long-click events from its layout, name view and count view to
        // this activity.
        if(groups != null && groups.size() > 0) {
            for(int index = 0; index < groups.size(); index++) {
                DataGroup group = groups.get(index);

                GroupView groupRow = new GroupView(this);
                groupRow.setGroup(group);

                groupRow.getLayout().setOnClickListener(this);
                groupRow.getTextView_GroupName().setOnClickListener(this);
                groupRow.getTextView_DataCount().setOnClickListener(this);

                groupRow.getLayout().setOnLongClickListener(this);
                groupRow.getTextView_GroupName().setOnLongClickListener(this);
                groupRow.getTextView_DataCount().setOnLongClickListener(this);

                groupContainer.addView(groupRow);
            }
        }

        // GroupSortTask receives this activity and runs on a separate thread, not on the UI
        // thread.
        AppUtils.prepareBackup(GroupActivity.this, getApplicationContext());
        Thread sortThread = new Thread(new GroupSortTask(GroupActivity.this));

        sortThread.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        setTitle(R.string.app_name);

        addButton = super.findViewById(R.id.button_Add);
        searchScrollView = super.findViewById(R.id.scrollView_Search);
        groupScrollView = super.findViewById(R.id.scrollView_Group);
        searchView = super.findViewById(R.id.searchView_Search);
        searchResultsContainer = super.findViewById(R.id.view_SearchDatas);
        groupContainer = super.findViewById(R.id.view_Groups);
        // Looked up inside the SearchView; the listener is attached only if the icon is found.
        searchIcon = searchView.findViewById(R.id.search_mag_icon);

        addButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        if(searchIcon != null) {
            searchIcon.setOnClickListener(this);
        }

        // Both submitting and every text change refilter the results, so they follow each
        // keystroke; returning true marks the event as handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                GroupActivity.applySearchQuery(GroupActivity.this, query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                GroupActivity.applySearchQuery(GroupActivity.this, newText);
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Class<?> activityClass = null;

        // RegisterActivity reads the static useLoginPassword to know which password to change:
        // true for the login password and false for the security password.
        if (id == R.id.action_ChangeLoginPassword) {
            RegisterActivity.useLoginPassword = true;
            activityClass = RegisterActivity.class;

        } else if (id == R.id.action_ChangeSecurityPassword) {
            RegisterActivity.useLoginPassword = false;
            activityClass = RegisterActivity.class;

        } else if (id == R.id.action_Settings) {
            activityClass = SettingsActivity.class;

        } else if (id == R.id.action_BackupNow) {
            // prepareBackup runs first. The BackupTask thread starts only when both external
            // storage permissions are held; otherwise a dialog asks, and SettingsClickListener
            // handles its yes.
            AppUtils.prepareBackup(GroupActivity.this, getApplicationContext());

            if(!AppUtils.hasPermissions(getApplicationContext(), new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"})) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(GroupActivity.this, R.style.Theme_MaterialComponents_Light_Dialog_Alert));

                // add a title for the alert dialog.
                builder.setTitle("");

                // set the dialog's message here.
                builder.setMessage(R.string.permission_required);

                // make the dialog cancelable
                builder.setCancelable(true);

                builder.setPositiveButton(R.string.yes, new SettingsClickListener(GroupActivity.this));

                builder.setNegativeButton(R.string.no, new CancelClickListener(GroupActivity.this));

                builder.show();

            } else {
                Thread backupThread = new Thread(new BackupTask(GroupActivity.this));
                backupThread.start();
            }

            // Backup and exit are handled in place and return early; only the other items set
            // activityClass.
            return true;

        } else if (id == R.id.action_Restore) {
            activityClass = RestoreActivity.class;

        } else if (id == R.id.action_Exit) {
            confirmExit();
            return true;

        } else if (id == R.id.action_Faq) {
            activityClass = FaqActivity.class;
        }

        // An item that picked a screen opens it, and any other id goes to the superclass.
        if(activityClass != null) {
            ActivityUtils.navigate(this, activityClass, false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.button_Back) {
            // On this screen the toolbar back button only leaves selection mode; leaving the
            // screen goes through onBackPressed.
            clearGroupSelection();

        } else if(view.getId() == R.id.button_Search) {
            // A null query makes filterSearchResults show every item, so search opens with the
            // full list.
            searchActive = true;
            filterSearchResults(null);

            if (actionBar != null) {
                actionBar.hide();
            }

            groupScrollView.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchScrollView.setVisibility(View.VISIBLE);

        } else if(view.getId() == R.id.button_Add) {
            // Null puts AddGroupActivity in add mode.
            AddGroupActivity.selectedGroup = null;
            ActivityUtils.navigate(this, AddGroupActivity.class, false);

        } else if(view.getId() == R.id.button_Edit) {
            // Passes the selected row, which AddGroupActivity updates in place after a successful
            // rename.
            AddGroupActivity.selectedGroup = selectedGroupRow;
            ActivityUtils.navigate(this, AddGroupActivity.class, false);

            clearGroupSelection();

        } else if(view.getId() == R.id.button_Delete) {
            // Deletion asks first, and both the yes and the no listener receive this activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_MaterialComponents_Light_Dialog_Alert));

            // add a title for the alert dialog.
            builder.setTitle("");

            // set the dialog's message here.
            builder.setMessage(R.string.delete_confirm);

            // make the dialog cancelable
            builder.setCancelable(true);

            builder.setPositiveButton(R.string.yes, new GroupDeleteClickListener(this));

            builder.setNegativeButton(R.string.no, new GroupCancelClickListener(this));

            builder.show();

        } else if(view.getId() == R.id.textView_GroupName || view.getId() == R.id.textView_DataCount
                || view.getId() == R.id.icon_GroupName || view.getId() == R.id.textView_UpdateTime
                || view.getId() == R.id.view_Group) {
            // Selecting the row first removes the highlight from any earlier selection.
            setSelectedGroupRow(ActivityUtils.findViewOfType(GroupView.class, view));
            // The tapped row is passed to DataActivity, which keeps it for the screens it opens.
            DataActivity.selectedGroup = selectedGroupRow;
            ActivityUtils.navigate(this, DataActivity.class, false);

        } else if(view.getId() == R.id.search_mag_icon) {
            exitSearch();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if(view.getId() == R.id.textView_GroupName || view.getId() == R.id.textView_DataCount
                || view.getId() == R.id.icon_GroupName || view.getId() == R.id.textView_UpdateTime
                || view.getId() == R.id.view_Group) {
            setSelectedGroupRow(ActivityUtils.findViewOfType(GroupView.class, view));
            showGroupSelectedActions();
        }

        // Returning true consumes the long press, so onClick does not also run for the same touch.
        return true;
    }

    @Override
    public void onBackPressed() {
        if(searchActive) {
            exitSearch();
        } else {
            confirmExit();
        }
    }

    /**
     * Expects selectedGroupRow to be set; it replaces the search button and title with back, edit
     * and delete, and greys the row.
     */
    public final void showGroupSelectedActions() {
        searchButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);

        selectedGroupRow.root.setBackgroundColor(Color.rgb(235, 235, 235));
    }

    /**
     * Reverses showGroupSelectedActions and also works when nothing is selected.
     */
    public final void clearGroupSelection() {
        if(selectedGroupRow != null) {
            selectedGroupRow.root.setBackgroundColor(Color.TRANSPARENT);
        }

        searchButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        selectedGroupRow = null;
    }

    /**
     * Only removes the highlight from the previous row; showGroupSelectedActions does the
     * highlighting.
     */
    public final void setSelectedGroupRow(GroupView groupRow) {
        if(selectedGroupRow != null) {
            selectedGroupRow.root.setBackgroundColor(Color.TRANSPARENT);
        }

        selectedGroupRow = groupRow;
    }

    public final void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_MaterialComponents_Light_Dialog_Alert));

        // add a title for the alert dialog.
        builder.setTitle("");

        // set the dialog's message here.
        builder.setMessage(R.string.exit_confirm);

        // make the dialog cancelable
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // finish closes the activity, and then the dialog is dismissed.
                finish();
                dialog.cancel();
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Restores the action bar and group list and hides the search panel; the last results stay in
     * searchResultsContainer until the next filter.
     */
    public final void exitSearch() {
        searchActive = false;

        if (actionBar != null) {
            actionBar.show();
        }

        groupScrollView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.GONE);
        searchScrollView.setVisibility(View.GONE);
    }

    /**
     * Static entry point used by the anonymous query listener set up in onCreate.
     */
    public static void applySearchQuery(GroupActivity activity, String query) {
        activity.filterSearchResults(query);
    }

    public final void filterSearchResults(String query) {
        // Old results are removed first, so each call rebuilds the list from scratch.
        searchResultsContainer.removeAllViews();

        List<DataItem> results = new ArrayList<>();

        // A null, empty or blank query, or a null allDataItems, skips filtering and uses
        // allDataItems as it is.
        if(!(allDataItems == null || query == null || query.trim().isEmpty() || query.trim().length() <= 0)) {
            for (int index = 0; index < allDataItems.size(); index++) {
                DataItem data = allDataItems.get(index);

                // Case-insensitive substring match on name or valueText, with the query lowercased
                // but not trimmed: "PIN" matches an item named "Bank pin".
                if (data.name.toLowerCase().contains(query.toLowerCase()) || data.valueText.toLowerCase().contains(query.toLowerCase())) {
                    results.add(data);
                }
            }
        } else {
            results = allDataItems;
        }

        if(results != null && results.size() > 0) {
            for(int index = 0; index < results.size(); index++) {
                DataItem data = results.get(index);

                DataView dataRow = new DataView(this);
                dataRow.setData(data);

                // Only the name and value text views open an item; the listener works out the row
                // from the tapped view.
                View.OnClickListener openDataListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openSearchResult(GroupActivity.this, view);
                    }
                };

                dataRow.getTextView_DataName().setOnClickListener(openDataListener);
                dataRow.getTextView_DataValue().setOnClickListener(openDataListener);

                searchResultsContainer.addView(dataRow);
            }

        } else {
            // With no results, a single centred no-data text fills the container.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            TextView searchEmptyView = new TextView(this);
            searchEmptyView.setText(R.string.no_data);
            searchEmptyView.setLayoutParams(params);
            searchEmptyView.setGravity(Gravity.CENTER);

            searchResultsContainer.addView(searchEmptyView);
        }
    }

    /**
     * The DataItem is taken from the DataView of the tapped view and passed through
     * SearchViewDataActivity's static selectedItem.
     */
    public static void openSearchResult(GroupActivity activity, View view) {
        DataItem selectedItem = ActivityUtils.findViewOfType(DataView.class, view).getData();

        SearchViewDataActivity.selectedItem = selectedItem;
        ActivityUtils.navigate(activity, SearchViewDataActivity.class, false);
    }

}
