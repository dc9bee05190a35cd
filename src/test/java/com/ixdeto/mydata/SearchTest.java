/*
 * Tests searching on the group screen. Setup seeds a user and one group holding two records: the
 * text record from the helper and a table record whose JSON value holds "4111". It then opens
 * `GroupActivity`, waits until its records have loaded in the background, and switches it into
 * search mode. The tests set queries on the `SearchView` and count the children of the results
 * container. They also open a result into `SearchViewDataActivity` and check that back leaves
 * search mode.
 */
package com.ixdeto.mydata;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.ixdeto.mydata.activity.GroupActivity;
import com.ixdeto.mydata.activity.SearchViewDataActivity;

import org.junit.Before;
import org.junit.Test;

import app.data.service.DataService;
import app.ui.DataView;
import app.util.DataType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest extends ScreenTestBase {
    private GroupActivity groups;

    @Before
    public void setUp() throws Exception {
        registerUser();
        String groupId = groupWithRecord("Mail");
        // This second record is why an empty filter shows two results.
        new DataService().insertData(groupId, "Card",
                "[{\"key\":\"Number\",\"value\":\"4111\"}]", DataType.TABLE.code);
        groups = open(GroupActivity.class);
        // The records load on a background thread
        waitFor(() -> groups.allDataItems != null);
        // The click comes after the wait so that search starts from the loaded records.
        click(groups, R.id.button_Search);
    }

    private void search(String query) {
        ((SearchView) groups.findViewById(R.id.searchView_Search)).setQuery(query, false);
    }

    @Test
    public void findsRecordsOfAllGroupsAndOpensOne() throws Exception {
        assertEquals(View.VISIBLE, groups.searchView.getVisibility());
        assertEquals(View.GONE, groups.groupScrollView.getVisibility());
        assertEquals(2, groups.searchResultsContainer.getChildCount());

        search("EXAMPLE");
        assertEquals(1, groups.searchResultsContainer.getChildCount());
        ((DataView) groups.searchResultsContainer.getChildAt(0)).getTextView_DataName().performClick();
        SearchViewDataActivity result = (SearchViewDataActivity) next(groups);
        assertEquals("Mail", result.getTitle().toString());
        assertTrue(screenTexts(result).contains("me@example.com"));
    }

    @Test
    public void filterMatchesTableValuesShowsAllForBlankAndSaysWhenNothingMatches() {
        // "4111" appears only inside the table's JSON value, so the filter looks into table cell
        // values; Card is the only hit.
        search("4111");
        assertEquals("Card", ((DataView) groups.searchResultsContainer.getChildAt(0)).getData().name);
        assertEquals(1, groups.searchResultsContainer.getChildCount());

        // A query of only spaces is treated like an empty one, and both records come back.
        search("   ");
        assertEquals(2, groups.searchResultsContainer.getChildCount());

        search("nothing");
        // With no match, the container shows a single visible text, the `no_data` string.
        assertEquals("[" + groups.getString(R.string.no_data) + "]", texts(groups.searchResultsContainer).toString());

        // Back while searching returns to the group list and hides the search view.
        groups.onBackPressed();
        assertEquals(View.VISIBLE, groups.groupScrollView.getVisibility());
        assertEquals(View.GONE, groups.searchView.getVisibility());
    }
}
