/*
 * Background task that loads all decrypted data items into the activity's allDataItems and sorts
 * them with DataItemComparator. The list is set on the activity before it is sorted, and a null
 * result is left as null.
 */
package app.ui.actions;

import android.os.Looper;

import com.ixdeto.mydata.activity.GroupActivity;

import java.util.Collections;
import java.util.List;

import app.util.DataItemComparator;

public class GroupSortTask implements Runnable {
    public final GroupActivity activity;

    public GroupSortTask(GroupActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Looper.prepare();
        activity.allDataItems = activity.dataRepository.listData();
        if (activity.allDataItems != null) {
            Collections.sort(activity.allDataItems, new DataItemComparator());
        }
    }
}
