/*
 * Dialog button handler used with DataActivity; a click does nothing but cancel the dialog it
 * belongs to.
 */
package app.ui.actions;

import android.content.DialogInterface;

import com.ixdeto.mydata.activity.DataActivity;

public class DataCancelClickListener implements DialogInterface.OnClickListener {
    public DataCancelClickListener(DataActivity activity) {

    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
