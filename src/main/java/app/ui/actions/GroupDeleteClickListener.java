/*
 * Confirms deletion of the group selected in GroupActivity. It counts the rows in datas that
 * reference the group and deletes the group only when that count is zero. The outcome becomes a
 * ResultCode: SUCCESS bumps the data version and reopens GroupActivity, DEPENDENT shows a long
 * toast and FAILURE shows a short one. The dialog is cancelled afterwards in every case.
 */
package app.ui.actions;

import android.content.DialogInterface;
import android.database.Cursor;

import com.ixdeto.mydata.R;
import com.ixdeto.mydata.activity.GroupActivity;

import app.data.service.GroupService;
import app.db.AppUtils;
import app.model.DataGroup;
import app.util.ActivityUtils;
import app.util.ResultCode;

public class GroupDeleteClickListener implements DialogInterface.OnClickListener {
    public final GroupActivity activity;

    public GroupDeleteClickListener(GroupActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        GroupService groupService = activity.groupRepository;
        String groupId = String.valueOf(activity.selectedGroupRow.getGroup().groupId);

        // a group may only be deleted while no data belongs to it
        Cursor cursor = AppUtils.getDatabase().rawQuery("SELECT COUNT(*) FROM datas WHERE GroupId=" + groupId, null);
        int dataCount = 0;
        // If the cursor is null or empty, or reading the count throws, dataCount stays 0 and the
        // deletion goes ahead.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            try {
                dataCount = cursor.getInt(0);
            } catch (Exception ex) {
                AppUtils.logException(ex);
            }
        }
        // The cursor is closed after the read, whether or not getInt threw.
        if (cursor != null) {
            cursor.close();
        }

        ResultCode result;
        if (dataCount <= 0) {
            DataGroup group = new DataGroup();
            // Only the id is set, since AppUtils.delete needs nothing else to find the row.
            group.groupId = Long.valueOf(groupId);
            if (AppUtils.delete(group) > 0L) {
                result = ResultCode.SUCCESS;
            }
            else {
                result = ResultCode.FAILURE;
            }
        }
        else {
            result = ResultCode.DEPENDENT;
        }
        if (result == ResultCode.SUCCESS) {
            // The delete goes through AppUtils rather than a GroupService method, so the version
            // is incremented here on the service's tracker.
            groupService.dataSyncTracker.incrementDataVersion();
        }

        if (result == ResultCode.SUCCESS) {
            ActivityUtils.navigate(activity, GroupActivity.class, true);
        }
        else if (result == ResultCode.DEPENDENT) {
            AppUtils.showToastLong(activity, R.string.group_delete_dependent);
        }
        else {
            AppUtils.showToast(activity, R.string.group_delete_fail);
        }
        dialog.cancel();
    }
}
