/*
 * Confirms deletion of the record shown in ViewDataActivity through DataService. On success,
 * ViewDataActivity's static selected group is copied into DataActivity so that DataActivity
 * reopens for that group. On failure a toast is shown, and the dialog is cancelled in both cases.
 */
package app.ui.actions;

import android.content.DialogInterface;

import com.ixdeto.mydata.R;
import com.ixdeto.mydata.activity.DataActivity;
import com.ixdeto.mydata.activity.ViewDataActivity;

import app.db.AppUtils;
import app.util.ActivityUtils;

public class ViewDataDeleteClickListener implements DialogInterface.OnClickListener {
    public final ViewDataActivity activity;

    public ViewDataDeleteClickListener(ViewDataActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        boolean success = activity.dataRepository.deleteData(String.valueOf(ViewDataActivity.selectedRecord.getData().id));
        if (success) {
            DataActivity.selectedGroup = ViewDataActivity.selectedGroup;
            ActivityUtils.navigate(activity, DataActivity.class, true);
        }
        else {
            AppUtils.showToast(activity, R.string.data_delete_fail);
        }
        dialog.cancel();
    }
}
