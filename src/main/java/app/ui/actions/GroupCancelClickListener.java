/*
 * Dialog button handler used with GroupActivity; a click does nothing but cancel the dialog it
 * belongs to.
 */
package app.ui.actions;

import android.content.DialogInterface;

import com.ixdeto.mydata.activity.GroupActivity;

public class GroupCancelClickListener implements DialogInterface.OnClickListener {
    public GroupCancelClickListener(GroupActivity activity) {

    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
