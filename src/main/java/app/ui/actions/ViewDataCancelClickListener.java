/*
 * Dialog button handler used with ViewDataActivity; a click does nothing but cancel the dialog it
 * belongs to.
 */
package app.ui.actions;

import android.content.DialogInterface;

import com.ixdeto.mydata.activity.ViewDataActivity;

public class ViewDataCancelClickListener implements DialogInterface.OnClickListener {
    public ViewDataCancelClickListener(ViewDataActivity activity) {

    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
