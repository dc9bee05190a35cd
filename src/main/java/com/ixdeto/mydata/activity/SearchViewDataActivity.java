/*
 * Shows a single data item handed over in the static selectedItem, which the caller must set
 * before starting this activity. onPostCreate looks up the item's group by id and decrypts its
 * name for the title. It then renders the value either as a key/value table, with one
 * TableDataView row per pair, or as plain text, depending on the item's type code. onClick handles
 * only the Back button.
 */
package com.ixdeto.mydata.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import app.data.service.GroupService;
import app.db.AppUtils;
import app.model.DataGroup;
import app.model.DataItem;
import app.model.KeyValuePair;
import app.ui.TableDataView;
import app.ui.actions.BaseActivity;
import app.util.DataType;

import com.ixdeto.mydata.R;

import java.util.List;

public class SearchViewDataActivity extends BaseActivity implements View.OnClickListener {
    public TextView dataNameView;
    public TextView dataValueView;
    public TableLayout dataValueLayout;
    public ScrollView dataValueScroll;

    /**
     * Static so the caller can set the item before navigating here; when it is null, onPostCreate
     * fills nothing.
     */
    public static DataItem selectedItem;
    public GroupService groupRepository;


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.groupRepository = new GroupService();
        this.titleView.setVisibility(View.VISIBLE);
        this.backButton.setVisibility(View.VISIBLE);

        DataGroup selectedGroup;
        if(selectedItem!=null) {
            String groupId = String.valueOf(selectedItem.groupId);
            // The numeric group id is turned into text and concatenated into the query; the title
            // is set only when a group row comes back.
            selectedGroup = AppUtils.query("SELECT * FROM groups GR WHERE GR.GroupId=" + groupId, DataGroup.class);
            if (selectedGroup != null) {
                // Group names are decrypted through the GroupService converter before they are
                // shown.
                selectedGroup.groupName = this.groupRepository.converter.decrypt(selectedGroup.groupName);
            }
            if(selectedGroup!=null) {
                this.setTitle(selectedGroup.groupName);
            }
            // The item's name and value are shown as held on selectedItem, with no decryption
            // here.
            this.dataNameView.setText(selectedItem.name);

            TableDataView row;

        // TABLE items show the scrollable table and hide the text view, and all other types do the
        // reverse. A null pair list leaves the table empty.
        if(selectedItem.type==DataType.TABLE.code) {
            this.dataValueScroll.setVisibility(View.VISIBLE);
            this.dataValueView.setVisibility(View.GONE);
            List<KeyValuePair> pairs = selectedItem.pairs;
            if (pairs != null) {
                for (KeyValuePair pair : pairs) {
                    row = new TableDataView(this);
                    row.getTextView_DataName().setText(pair.key);
                    row.getTextView_DataValue().setText(pair.value);

                    this.dataValueLayout.addView(row.getLayout());
                }
            }
        }
        else {
            this.dataValueScroll.setVisibility(View.GONE);
            this.dataValueView.setVisibility(View.VISIBLE);
            this.dataValueView.setText(selectedItem.dataValue);
        }
    }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_view_data);
        // Touching outside the window does not close this activity.
        this.setFinishOnTouchOutside(false);
        this.setTitle(R.string.app_name);
        this.dataNameView = findViewById(R.id.textView_DataNameVal);
        this.dataValueView = findViewById(R.id.textView_DataValueVal);
        this.dataValueLayout = findViewById(R.id.layout_DataValueVal);
        this.dataValueScroll = findViewById(R.id.layout_ScrollDataValue);
        this.backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_Back) {
            this.onBackPressed();
        }
    }
}
