/*
 * Confirms deletion of the data row selected in DataActivity. DataService deletes it by id; on
 * success DataActivity is reopened for the same group, otherwise a failure toast is shown. The
 * dialog is cancelled in both cases.
 */
package app.ui.actions;

import android.content.DialogInterface;

import com.ixdeto.mydata.R;
import com.ixdeto.mydata.activity.DataActivity;

import app.db.AppUtils;
import app.util.ActivityUtils;

public class DataDeleteClickListener implements DialogInterface.OnClickListener {
    public final DataActivity activity;

    public DataDeleteClickListener(DataActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        boolean success = activity.dataRepository.deleteData(String.valueOf(activity.selectedDataRow.getData().id));
        if (success) {
            DataActivity.selectedGroup.setGroup(DataActivity.selectedGroup.group);
            ActivityUtils.navigate(activity, DataActivity.class, true);
        }
        else {
            AppUtils.showToast(activity, R.string.data_delete_fail);
        }
        dialog.cancel();
    }
}
